package com.braritro.market.service

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * The notifications of downloads: each download's result is posted under its key.
 */
class DownloadNotificationHelper private constructor() {

    /** Removes the result notification of the download with this key. */
    fun cancelResult(context: Context, key: String) {
        NotificationManagerCompat.from(context).cancel(key, NOTIFICATION_ID_RESULT)
    }

    companion object {
        const val NOTIFICATION_ID_RESULT = 3
        private val instance = DownloadNotificationHelper()

        @JvmStatic
        fun getInstance(): DownloadNotificationHelper = instance
    }
}
