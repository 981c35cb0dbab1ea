package com.braritro.market.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import bindingadapter.ImageBindingAdapter
import com.braritro.market.R
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.model.Entity

/** The leading item of an icon mini scroll card: the card's own title; a tap opens the card's page. */
class IconMiniAppViewHolder(itemView: View, component: DataBindingComponent?) : BindingViewHolder(itemView, component) {
    private var entity: Entity? = null

    init {
        itemView.setOnClickListener(this)
    }

    override fun bindData(data: Any?) {
        entity = data as Entity
        itemView.findViewById<TextView>(R.id.title_view)?.text = data.title
    }

    override fun onClick(view: View) {
        entity?.url?.let { ActionManagerCompat.openUrl(context, it) }
    }
}

/** An item of an icon mini scroll card: a small logo and a title; a tap opens the entity's page. */
class IconMiniEntityViewHolder(itemView: View, component: DataBindingComponent?) : BindingViewHolder(itemView, component) {
    private var entity: Entity? = null

    init {
        itemView.setOnClickListener(this)
    }

    override fun bindData(data: Any?) {
        val entity = data as Entity
        this.entity = entity
        itemView.findViewById<TextView>(R.id.title_view)?.text = entity.title
        ImageBindingAdapter.loadImage(component, itemView.findViewById<ImageView>(R.id.logo_view), entity.logo, null, 0, 0,
            null, null, null, null, null, null, null, null, null, null, null, null, null)
    }

    override fun onClick(view: View) {
        entity?.url?.let { ActionManagerCompat.openUrl(context, it) }
    }
}
