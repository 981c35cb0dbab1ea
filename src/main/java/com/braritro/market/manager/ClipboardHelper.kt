package com.braritro.market.manager

import android.content.Context
import com.braritro.market.util.ClipboardUtils

/** The text on the clipboard, for the composer's link dialogs and goods lookups. */
object ClipboardHelper {
    @JvmStatic
    fun getText(context: Context): CharSequence = ClipboardUtils.getText(context) ?: ""

    @JvmStatic
    fun getClipText(context: Context): String = getText(context).toString()
}
