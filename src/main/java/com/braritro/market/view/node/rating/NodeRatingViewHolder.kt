package com.braritro.market.view.node.rating

import android.view.View
import androidx.databinding.DataBindingComponent
import com.braritro.market.viewholder.BindingViewHolder
import com.braritro.market.viewholder.OnItemClickListener

/** A row of a node's rating list (item_node_rating); its list draws the rating's card into it. */
class NodeRatingViewHolder(itemView: View, component: DataBindingComponent?, listener: OnItemClickListener?) :
    BindingViewHolder(itemView, component, listener) {

    constructor(itemView: View, listener: OnItemClickListener?, component: DataBindingComponent?) :
        this(itemView, component, listener)
}

/** The head of a node's rating list (item_node_rating_selector): its summary and filters. */
class NodeRatingSelectorViewHolder(itemView: View, val viewModel: NodeRatingViewModel) : BindingViewHolder(itemView)
