package com.braritro.market.view.main.tabIcon

import android.content.Context
import com.braritro.market.ThemeManager
import java.io.File

/** The main screen's tab icon that the app's config names (key "tabIconUrl"), and its file in the cache. */
object IconCacheUtils {
    /** The address of the icon of a tab (null: the default tab's). */
    fun getDownloadUrl(tab: String?): String =
        ThemeManager.getAppSetting().getConfig().optString("tabIconUrl" + (tab ?: ""))

    /** Where the icon of a tab is kept. */
    fun getCacheFile(tab: String?, context: Context): File =
        File(File(context.cacheDir, "tab_icon").apply { mkdirs() }, tab ?: "default")
}
