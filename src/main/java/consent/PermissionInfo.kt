package consent

/** One permission of the privacy screen's list: its kind (e.g. "STORAGE"), title and use. */
data class PermissionInfo(val type: String, val title: String, val description: String)
