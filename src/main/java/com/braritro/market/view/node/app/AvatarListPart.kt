/*
 * Fills a horizontal LinearLayout with up to three square avatar images loaded by ImageLoader.
 * Each setAvatars call clears and rebuilds the row, and it needs inflate to have run first,
 * because view is lateinit.
 */
package com.braritro.market.view.node.app

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.imageloader.ImageLoader

/** A row of the avatars of an app's recent followers (at most three, overlapping). */
class AvatarListPart(private val component: DataBindingComponent) {
    lateinit var view: LinearLayout
        private set

    fun inflate(inflater: LayoutInflater, parent: ViewGroup?): View {
        view = LinearLayout(inflater.context)
        return view
    }

    fun setAvatars(avatars: List<String?>) {
        view.removeAllViews()
        val size = (24 * view.resources.displayMetrics.density).toInt()
        avatars.take(3).forEachIndexed { i, url ->
            val image = ImageView(view.context)
            val params = LinearLayout.LayoutParams(size, size)
            // Each avatar after the first gets a start margin of minus a third of its size, so it
            // overlaps the one before it: at density 2, size is 48 px and the margin is -16.
            if (i > 0) params.marginStart = -size / 3
            view.addView(image, params)
            ImageLoader.getInstance().displayImage(view.context, url, image, R.drawable.ic_avatar_placeholder_48dp)
        }
    }
}
