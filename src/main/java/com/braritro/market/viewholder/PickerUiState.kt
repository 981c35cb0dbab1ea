package com.braritro.market.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.braritro.market.ThemeManager
import com.braritro.market.manager.ActionManager
import com.braritro.market.model.Feed

/**
 * The line under a feed's content that names what the feed is about (the app, product or topic
 * picked for it: its target); a tap opens it. Hidden when the feed has none; a divider above it
 * when asked.
 */
class PickerUiState(context: Context) {
    val view = TextView(context)
    private var showDivider = false

    private var showing = true

    fun setShowDivider(show: Boolean) {
        showDivider = show
    }

    /** Whether the line shows when the feed has a target (it does unless turned off). */
    fun setShowing(show: Boolean) {
        showing = show
    }

    fun bind(feed: Feed) {
        val target = feed.targetRow
        view.visibility = if (shouldShow(feed, this)) View.VISIBLE else View.GONE
        if (target == null) return
        view.text = target.title
        view.setTextColor(ThemeManager.getInstance().accentColor)
        if (showDivider) view.setCompoundDrawablesWithIntrinsicBounds(
            0, com.braritro.market.R.drawable.divider_content_background_horizontal_1dp, 0, 0)
        view.setOnClickListener { target.url?.let { ActionManager.startActivityByUrl(view.context, it) } }
    }

    companion object {
        /** Whether the line shows for the feed: it has a target, and the part (when made) is not turned off. */
        fun shouldShow(feed: Feed, state: PickerUiState?): Boolean =
            !feed.targetRow?.title.isNullOrEmpty() && state?.showing != false
    }
}
