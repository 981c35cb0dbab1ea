package manager

import android.app.Activity
import android.content.pm.ApplicationInfo
import androidx.appcompat.app.AlertDialog
import com.braritro.market.AppHolder

/** The app's build switches: a debuggable build shows the tools of the developers. */
object FeatureConfig {
    @JvmStatic
    fun isDebug(): Boolean = AppHolder.getApplication().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    /** Whether pages may read the clipboard (a link to prefill): once the privacy policy is agreed. */
    @JvmStatic
    fun isClipboardEnabled(): Boolean = com.braritro.market.view.privacy.PrivacyPolicy.isAgreed()

    /** Asks whether to take the node of this title; onConfirm runs on yes. */
    @JvmStatic
    fun showConfirmDialog(activity: Activity, title: String, onConfirm: () -> Unit) {
        AlertDialog.Builder(activity)
            .setMessage(activity.getString(com.braritro.market.R.string.str_pick_node_confirm, title))
            .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
