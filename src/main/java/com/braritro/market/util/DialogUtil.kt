package com.braritro.market.util

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/**
 * The app's small explaining dialogs.
 */
object DialogUtil {

    /** Tells what a special follow gives, after one is set. */
    @JvmStatic
    fun showSpecialFollowTip(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle("已设为特别关注")
            .setMessage("特别关注的用户发布新动态时，你会第一时间看到。")
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
