package manager

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.braritro.market.manager.DataManager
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
}
