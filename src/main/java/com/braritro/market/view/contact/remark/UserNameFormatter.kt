package com.braritro.market.view.contact.remark

/**
 * A user's name as the user sees it: the remark they gave the user, else the name.
 */
object UserNameFormatter {

    @JvmStatic
    fun format(userName: String?, uid: String): String = UserRemarkHelper.getDisplayNameByStringUid(uid, userName ?: "")

    /** With withName, a remark is followed by the user's own name: "remark(name)". */
    @JvmStatic
    fun format(userName: String?, uid: String, withName: Boolean): String {
        val remark = UserRemarkHelper.getRemarkNameByStringUid(uid)
        return if (!withName || remark.isEmpty()) format(userName, uid) else "$remark(${userName.orEmpty()})"
    }
}
