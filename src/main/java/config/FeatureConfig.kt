package config

import com.braritro.market.ThemeManager

/** Developer features that the debug settings turn on. */
object FeatureConfig {
    /** The ad dialogs' button that shows what an ad holds (debug setting "ad_status"). */
    fun isAdStatusEnabled(): Boolean = ThemeManager.getInstance().getBoolean("ad_status")
}
