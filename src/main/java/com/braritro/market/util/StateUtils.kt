package com.braritro.market.util

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.view.View
import com.braritro.market.model.ClickInfo

/** Starts what a click asks for: a download of its url through the system's download manager. */
object StateUtils {
    @JvmStatic
    fun startDownload(activity: Activity?, clickInfo: ClickInfo, view: View?): Long? {
        val context = activity ?: view?.context ?: return null
        val url = clickInfo.targetUrl ?: return null
        val request = DownloadManager.Request(Uri.parse(url))
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        return (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
    }
}
