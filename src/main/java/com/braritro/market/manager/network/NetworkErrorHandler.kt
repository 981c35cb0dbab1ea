package com.braritro.market.manager.network

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/**
 * Tells a refusal of the server that comes with a status (messageStatus): its message in a dialog,
 * with a way back to what was refused (onRetry) where the user can mend it.
 */
object NetworkErrorHandler {
    @JvmStatic
    fun handleError(activity: Activity, status: String, message: String?, extra: String?, onRetry: () -> Unit) {
        AlertDialog.Builder(activity)
            .setMessage(message ?: status)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton("去修改") { _, _ -> onRetry() }
            .show()
    }
}
