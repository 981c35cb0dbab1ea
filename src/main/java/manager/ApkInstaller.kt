package manager

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.braritro.market.manager.ActionManager
import com.braritro.market.manager.DataManager
import com.braritro.market.model.AlbumItem
import com.braritro.market.model.ClickInfo
import com.braritro.market.model.MobileApp
import com.braritro.market.util.StateUtils
import com.braritro.market.util.UriUtils
import java.io.File

/** Installs an app: a downloaded package file through the system installer, else its download address is opened. */
object ApkInstaller {
    @JvmStatic
    fun install(context: Context, url: String?) {
        if (url.isNullOrEmpty()) return
        val file = File(UriUtils.trimScheme(url))
        if (file.isFile) {
            DataManager.getInstance().install(context, url, file.path, false, false, null)
        } else {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /** Downloads an installed app's upgrade (the download address of its upgrade info). */
    @JvmStatic
    fun downloadUpgrade(context: Context, app: MobileApp, downloadUrlType: Int) {
        val info = app.upgradeInfo ?: return
        StateUtils.startDownload(null, ClickInfo.newBuilder(info.downloadUrl).packageName(app.packageName)
            .downloadKeys(info.getDownloadUrlMd5(0), info.getDownloadUrlMd5(1)).build(), null, context)
    }

    /** Downloads an album's app. */
    @JvmStatic
    fun downloadAlbumItem(context: Context, item: AlbumItem, downloadUrlType: Int) {
        StateUtils.startDownload(null, ClickInfo.newBuilder(item.downloadUrl).packageName(item.packageName)
            .downloadKeys(item.downloadUrlMd5).build(), null, context)
    }

    /** Stops the download of the address (the system's download of it is removed). */
    @JvmStatic
    fun pauseDownload(context: Context, url: String?) {
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as android.app.DownloadManager
        val cursor = manager.query(android.app.DownloadManager.Query())
        cursor.use {
            while (it.moveToNext()) {
                val uri = it.getString(it.getColumnIndexOrThrow(android.app.DownloadManager.COLUMN_URI))
                if (uri == url) manager.remove(it.getLong(it.getColumnIndexOrThrow(android.app.DownloadManager.COLUMN_ID)))
            }
        }
    }

    /** Shares an album's address. */
    @JvmStatic
    fun shareAlbum(context: Context, id: String?, entityType: String?) {
        ActionManager.shareText(context, null, UriUtils.WEB_HOST + "/album/" + id)
    }

    @JvmStatic
    fun checkLogin(context: Context): Boolean = ActionManager.checkLogin(context)

    /** Pings the host of the address (four times) and shows what came back. */
    @JvmStatic
    fun ping(activity: android.app.Activity, url: String) {
        val host = Uri.parse(if (url.contains("://")) url else "http://$url").host ?: url
        kotlin.concurrent.thread {
            val out = com.braritro.market.view.settings.NetworkDiagnosisFragment.executeCmd("ping -c 4 $host", false)
            activity.runOnUiThread {
                if (!activity.isFinishing) androidx.appcompat.app.AlertDialog.Builder(activity).setTitle(host).setMessage(out)
                    .setPositiveButton(android.R.string.ok, null).show()
            }
        }
    }
}
