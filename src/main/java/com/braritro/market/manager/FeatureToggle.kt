package com.braritro.market.manager

import android.content.Context
import com.braritro.market.util.ClipboardUtils

/** What the composer takes from the clipboard. */
object FeatureToggle {
    /** The link in the clipboard's text, or "". */
    @JvmStatic
    fun clipboardUrl(context: Context): String = ClipboardUtils.extractUrl(context, ClipboardHelper.getClipText(context))

    /** A hot keyword may be blocked (a long press on it) by a logged-in user, whose keywords they are. */
    @JvmStatic
    fun isHotKeywordEnabled(): Boolean = AccountManager.getInstance().isLogin

    /**
     * Runs the action of a node page's entrance (its type: feed, rating, productAlbum) when the
     * user may post it: a logged-in user may; otherwise the login page opens.
     */
    @JvmStatic
    fun openWithToggle(context: Context, node: String, type: String, action: () -> Unit) {
        if (ActionManager.checkLogin(context)) action()
    }
}
