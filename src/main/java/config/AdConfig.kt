package config

import com.braritro.market.manager.AppSettings

/** Whether the app shows ads at all: on unless the remote configuration turns them off ("adDisabled"). */
object AdConfig {
    fun isEnabled(): Boolean = !AppSettings.getInstance().isEnabled("adDisabled")
}
