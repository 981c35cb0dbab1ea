package com.braritro.market.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.manager.ActionManager

/**
 * The search bar over the main screen's pages: a tap opens the search page. Over the home list's
 * picture its background turns see-through (updateBlur).
 */
class SearchAppHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val searchView = TextView(context).apply {
        setText(R.string.mainpages_search_hint)
        gravity = Gravity.CENTER_VERTICAL
        setPadding(48, 0, 48, 0)
        setOnClickListener { ActionManager.startCoolBrowserActivity(context) }
    }

    init {
        addView(searchView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setBackgroundColor(ThemeManager.getInstance().contentBackgroundColor)
    }

    /** How far the header scrolls away with the list: its height. */
    val totalScrollRange: Int get() = height

    /**
     * The header over the list's picture (backgroundMode) or not: its background at blurAlpha
     * (0-255), its search text at alpha (null: opaque), ratio the part of a page swipe done.
     */
    fun updateBlur(backgroundMode: Boolean, blurAlpha: Int, alpha: Float?, ratio: Float?) {
        setBackgroundColor(ColorUtils.setAlphaComponent(ThemeManager.getInstance().contentBackgroundColor, blurAlpha.coerceIn(0, 255)))
        searchView.alpha = if (backgroundMode) (alpha ?: 1f).coerceIn(0.5f, 1f) else 1f
    }
}
