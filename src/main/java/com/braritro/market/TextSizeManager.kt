package com.braritro.market

import android.os.Build
import android.view.WindowManager

/** What the screen can show: whether it shows HDR pictures (their HDR sign is then kept off the watermark). */
object TextSizeManager {
    @JvmStatic
    fun isHdrSupported(): Boolean {
        if (Build.VERSION.SDK_INT < 26) return false
        val windowManager = ThemeManager.getApplication().getSystemService(WindowManager::class.java) ?: return false
        @Suppress("DEPRECATION")
        return windowManager.defaultDisplay.isHdr
    }
}
