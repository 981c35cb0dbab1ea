package events

/**
 * The remark (alias) of a user (uid) was saved, or deleted.
 */
data class UserRemarkEvent(val remark: String, val uid: String, val isDeleted: Boolean = false)
