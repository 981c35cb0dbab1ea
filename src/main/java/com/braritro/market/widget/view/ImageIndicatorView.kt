package com.braritro.market.widget.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.braritro.market.extend.dp
import com.braritro.market.imageloader.ImageRequests

/** A row of a feed's picture thumbnails; the selected one is opaque, and a tap picks a picture. */
class ImageIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface OnIndicatorClickListener {
        fun onClick(position: Int)
    }

    var click: OnIndicatorClickListener? = null
    var totalIndicatorCount = 0

    var selectedIndex = 0
        set(value) {
            field = value
            for (i in 0 until childCount) getChildAt(i).alpha = if (i == value) 1f else 0.5f
        }

    /** Shows a thumbnail for each url, up to totalIndicatorCount; row is the list row it belongs to. */
    fun setImageUrls(urls: ArrayList<String>, row: Int) {
        tag = row
        removeAllViews()
        urls.take(totalIndicatorCount).forEachIndexed { index, url ->
            val image = ImageView(context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            image.setOnClickListener { click?.onClick(index) }
            addView(image, LayoutParams(32.dp, 32.dp).apply { marginEnd = 4.dp })
            ImageRequests.with(context).load(url).into(image)
        }
        selectedIndex = selectedIndex
    }
}
