package com.braritro.market.util

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.graphics.Color
import com.braritro.market.R
import com.braritro.market.entity.ApkEntity
import com.braritro.market.manager.DataManager
import com.braritro.market.model.ClickInfo
import com.braritro.market.model.DownloadState
import com.braritro.market.model.Extra

/** Starts what a click asks for: a download of its url, an app's through DownloadService, else through the system's download manager. */
object StateUtils {
    @JvmStatic
    @JvmOverloads
    fun startDownload(activity: Activity?, clickInfo: ClickInfo, view: View?, fallback: Context? = null): Long? {
        val context = activity ?: view?.context ?: fallback ?: return null
        val url = clickInfo.targetUrl ?: return null
        // An app of the market downloads through DownloadService, whose progress its state follows.
        clickInfo.packageName?.let { packageName ->
            DataManager.getInstance().deliverDownload(DownloadState(StringUtils.toMd5(url), url, null, null, null,
                Extra().put("PACKAGE_NAME", packageName), 0, 0))
            ServiceUtils.startDownloadService(context, "com.braritro.market.action.DOWNLOAD_START", Bundle().apply {
                putString("entityType", ApkEntity::class.java.simpleName)
                putSerializable("data", ApkEntity().putString("apkname", packageName).putString("title", packageName))
            })
            return null
        }
        val request = DownloadManager.Request(Uri.parse(url))
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        return (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
    }

    /** An app's button: a finished download of the click's url installs its file, else the download starts. */
    @JvmStatic
    fun handleClick(activity: Activity?, clickInfo: ClickInfo, view: View?) {
        val state = findState(clickInfo.targetUrl?.let { StringUtils.toMd5(it) })
        val context = activity ?: view?.context
        if (state != null && state.isSuccess && context != null) PackageUtils.installNormal(context, state.filePath)
        else startDownload(activity, clickInfo, view)
    }

    /** The latest download state of any of the keys (download url md5s), or null. */
    @JvmStatic
    fun findLatestDownloadState(keys: Array<String?>?): DownloadState? =
        keys?.let { k -> DataManager.getInstance().downloadStateList.lastOrNull { it.key != null && it.key in k } }

    @JvmStatic
    fun findState(vararg keys: String?): DownloadState? = findLatestDownloadState(arrayOf(*keys))

    /** The look of an app's button for its download: "running" while it downloads, else "normal". */
    @JvmStatic
    fun getActionButtonBackground(state: DownloadState?): String = if (state != null && state.isRunning) "running" else "normal"

    @JvmStatic
    fun getActionButtonTextColor(state: DownloadState?): Int = if (state != null && state.isRunning) Color.DKGRAY else Color.WHITE

    /** The word on an app's button: open when installed, the progress while downloading, install when downloaded, else download. */
    @JvmStatic
    fun getActionText(context: Context, packageName: String?, title: String?, keys: Array<String?>?): String {
        val state = findLatestDownloadState(keys)
        return when {
            packageName != null && DataManager.getInstance().getMobileApp(packageName) != null -> context.getString(R.string.open)
            state != null && state.isSuccess -> context.getString(R.string.install)
            state != null && state.totalLength > 0 -> "${state.currentLength * 100 / state.totalLength}%"
            else -> context.getString(R.string.download)
        }
    }
}
