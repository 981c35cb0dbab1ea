package settings

import com.braritro.market.manager.AppSettings

/** The short-video content settings of the remote configuration: mode 1 is Pangle's content SDK ("dpMode"). */
class DpSettings private constructor(val mode: Int) {
    companion object {
        fun get(): DpSettings = DpSettings(AppSettings.getInstance().dpMode)
    }
}
