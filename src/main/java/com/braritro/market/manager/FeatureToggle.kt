package com.braritro.market.manager

import android.content.Context
import com.braritro.market.util.ClipboardUtils

/** What the composer takes from the clipboard. */
object FeatureToggle {
    /** The link in the clipboard's text, or "". */
    @JvmStatic
    fun clipboardUrl(context: Context): String = ClipboardUtils.extractUrl(context, ClipboardHelper.getClipText(context))
}
