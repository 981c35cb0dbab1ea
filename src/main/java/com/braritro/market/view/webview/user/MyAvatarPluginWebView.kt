/*
 * Shows a web page in NewWebViewFragment and replaces its options menu with one always-visible
 * item whose title is an icon drawn inline before a text label. The icon takes the host toolbar's
 * tint when the host is a WebViewActivity. Choosing that item opens a fixed store page through
 * ActionManagerCompat.
 */
package com.braritro.market.view.webview.user

import android.graphics.drawable.LayerDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.compose.runtime.internal.StabilityInferred
import com.braritro.market.R
import com.braritro.market.extend.dpToPx
import com.braritro.market.extend.getToolbarTint
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.util.ResourceUtils
import com.braritro.market.view.webview.NewWebViewFragment
import com.braritro.market.view.webview.WebViewActivity
import com.braritro.market.widget.emotion.TextDrawableSpan

@StabilityInferred(parameters = 0)
class MyAvatarPluginWebView: NewWebViewFragment() {

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menu.clear()
        val hostActivity = requireActivity()
        // Null when the host is not a WebViewActivity or it has no toolbar; the tint call below
        // then falls back to color 0.
        val tint = (hostActivity as? WebViewActivity)?.toolbar?.let { it.getToolbarTint() }

        val context = requireContext()
        fun createImageFromDrawable(drawable: LayerDrawable): SpannableStringBuilder {

            // Two leading spaces: the span below covers only the first one (range 0 to 1) and
            // draws the icon there, so the second space stays as a gap before the label.
            val builder = SpannableStringBuilder("  " + "挂件商店")

            val span = TextDrawableSpan(drawable, "挂件商店")
            builder.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return builder
        }
        val drawable = LayerDrawable(
            arrayOf(
                ResourceUtils.getDrawable(context, R.drawable.ic_called_with_plus)
            )
        )
        // Insets the only layer by 2dp left, 1dp top, 2dp right and nothing at the bottom.
        drawable.setLayerInset(0, 2.dpToPx(), 1.dpToPx(), 2.dpToPx(), 0)
        drawable.setTint(tint ?: 0)
        menu.add(0, R.id.menu_plugin, 0, createImageFromDrawable(drawable)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onMenuItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_plugin) {
            val hostActivity = requireActivity()
            ActionManagerCompat.openUrl(hostActivity, "https://m.app-market.example/mp/userPlugin/store?noMenu=1&autoTheme=1")
        }
        // The superclass is still called for every item, including the one handled above, and its
        // result is returned.
        return super.onMenuItemSelected(item)
    }
}
