package com.braritro.market.extend

import adapter.AdapterItemSource
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.model.Entity

/** The items of the adapter that shows this holder, when it hands them out. */
val RecyclerView.ViewHolder.adapterItemSource: AdapterItemSource?
    get() = bindingAdapter as? AdapterItemSource

/** The entity of the card whose inner list shows this holder: the outer list's item that holds the list. */
fun RecyclerView.ViewHolder.getAdapterEntity(): Entity? {
    val list = itemView.parent as? View ?: return null
    var parent = list.parent
    while (parent != null && parent !is RecyclerView) parent = parent.parent
    val holder = (parent as? RecyclerView)?.findContainingViewHolder(list) ?: return null
    return holder.adapterItemSource?.getItem(holder.bindingAdapterPosition) as? Entity
}

/** The card entity of the holder (getAdapterEntity), under the name that the grid rows read for their statistics. */
val RecyclerView.ViewHolder.holderAdapter: Entity?
    get() = getAdapterEntity()

/** The name that a row's taps are tracked under: the title of the card whose list shows it, else the row's kind. */
fun getTrackingName(holder: RecyclerView.ViewHolder): String = holder.getAdapterEntity()?.title ?: holder.javaClass.simpleName

/** Sets the view's click listener; a view without one takes no taps. */
fun View.setupClickListener(listener: View.OnClickListener?) {
    setOnClickListener(listener)
    isClickable = listener != null
}
