package com.braritro.market.viewholder

import android.view.View
import androidx.databinding.DataBindingComponent

/** A card of an article being written (a goods card, a shared link), over its item's binding. */
open class ArticleCardViewHolder(itemView: View, component: DataBindingComponent?) : BindingViewHolder(itemView, component)
