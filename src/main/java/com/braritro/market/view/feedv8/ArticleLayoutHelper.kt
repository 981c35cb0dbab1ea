package com.braritro.market.view.feedv8

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.braritro.market.ThemeManager
import com.braritro.market.extend.dp
import com.braritro.market.model.FeedUIConfig

/**
 * The composers' row of what a post is about (the "relative" product, app or topic): its logo and
 * title, shown while the config names one.
 */
object ArticleLayoutHelper {

    /** Fills the view with the row (a LinearLayout of logo and title) of the config's relative item. */
    @JvmStatic
    fun setupRelativeView(view: ViewGroup, config: FeedUIConfig) {
        val row = view.getChildAt(0) as? LinearLayout ?: LinearLayout(view.context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(ImageView(context), LinearLayout.LayoutParams(24.dp, 24.dp))
            addView(TextView(context).apply { setPadding(8.dp, 0, 8.dp, 0) })
            view.addView(this, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40.dp))
        }
        val title = config.relativeTitle().orEmpty()
        view.isVisible = title.isNotEmpty()
        (row.getChildAt(1) as TextView).text = title
        val logo = config.relativeLogo()
        if (!logo.isNullOrEmpty()) ThemeManager.imageLoader().displayImage(view.context, logo, row.getChildAt(0) as ImageView)
    }

    @JvmStatic
    fun bind(view: ViewGroup, config: FeedUIConfig) = setupRelativeView(view, config)

    /** Puts the views into the parent, each with the layout params. */
    @JvmStatic
    fun attachTo(parent: ViewGroup, views: List<View>?, params: ViewGroup.LayoutParams) {
        views?.forEach {
            (it.parent as? ViewGroup)?.removeView(it)
            parent.addView(it, ViewGroup.LayoutParams(params))
        }
    }
}
