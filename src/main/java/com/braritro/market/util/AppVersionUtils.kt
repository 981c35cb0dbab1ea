package com.braritro.market.util

import android.content.Context

/** The app's version as its package says. */
object AppVersionUtils {
    @JvmStatic
    fun getVersionName(context: Context): String =
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull().orEmpty()
}
