package com.braritro.market.view.goods

import android.view.ViewGroup
import androidx.databinding.DataBindingComponent

/** The space of a goods row that holds its tags (coupons, the mall's labels); emptied when the row is recycled. */
class TagSpaceController(private val space: ViewGroup, private val component: DataBindingComponent?) {
    fun onRecycled() = space.removeAllViews()
}
