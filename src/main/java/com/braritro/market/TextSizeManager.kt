package com.braritro.market

import android.os.Build
import android.view.WindowManager

/**
 * What the screen can show: whether it shows HDR pictures (their HDR sign is then kept off the
 * watermark), and the text size of the pages (sp added to their base sizes; the standard size).
 */
object TextSizeManager {
    class TextSize(val delta: Int)

    @JvmStatic
    fun currentSize() = TextSize(0)

    @JvmStatic
    fun getCurrentTextSize() = currentSize()

    @JvmStatic
    fun isHdrSupported(): Boolean {
        if (Build.VERSION.SDK_INT < 26) return false
        val windowManager = ThemeManager.getApplication().getSystemService(WindowManager::class.java) ?: return false
        @Suppress("DEPRECATION")
        return windowManager.defaultDisplay.isHdr
    }
}
