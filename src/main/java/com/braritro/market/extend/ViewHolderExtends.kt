package com.braritro.market.extend

import adapter.AdapterItemSource
import androidx.recyclerview.widget.RecyclerView

/** The items of the adapter that shows this holder, when it hands them out. */
val RecyclerView.ViewHolder.adapterItemSource: AdapterItemSource?
    get() = bindingAdapter as? AdapterItemSource
