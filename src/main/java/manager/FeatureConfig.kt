package manager

import android.content.pm.ApplicationInfo
import com.braritro.market.AppHolder

/** The app's build switches: a debuggable build shows the tools of the developers. */
object FeatureConfig {
    @JvmStatic
    fun isDebug(): Boolean = AppHolder.getApplication().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    /** Whether pages may read the clipboard (a link to prefill): once the privacy policy is agreed. */
    @JvmStatic
    fun isClipboardEnabled(): Boolean = com.braritro.market.view.privacy.PrivacyPolicy.isAgreed()
}
