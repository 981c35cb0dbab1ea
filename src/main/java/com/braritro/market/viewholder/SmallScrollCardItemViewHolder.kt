package com.braritro.market.viewholder

import android.view.View
import androidx.databinding.DataBindingComponent
import com.braritro.market.databinding.ItemSmallScrollCardBinding
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.model.Entity
import com.braritro.market.model.ServiceApp
import bindingadapter.ImageBindingAdapter

/**
 * An item of a small scroll card: its logo, title and subtitle, and its count (an app's
 * followers); a tap opens it.
 */
open class SmallScrollCardItemViewHolder(itemView: View, component: DataBindingComponent?) :
    BindingViewHolder(itemView, component, null) {

    val itemBinding: ItemSmallScrollCardBinding = binding as ItemSmallScrollCardBinding
    private var entity: Entity? = null
    private var titleLayout: View? = null

    init {
        itemView.setOnClickListener(this)
    }

    /** The card's title row, which this item lines up with. */
    fun setupTitleLayout(titleLayout: View?) {
        this.titleLayout = titleLayout
    }

    /** Leaves room at the card's start for its title when the title row is hidden. */
    fun setupHolderTitle(holder: TitleRecycleViewCardViewHolder) {
        itemView.isSelected = titleLayout?.visibility == View.VISIBLE && holder.bindingAdapterPosition == 0
    }

    override fun bindData(data: Any?) {
        val entity = data as Entity
        this.entity = entity
        itemBinding.titleView.text = entity.title
        itemBinding.subtitleView.text = entity.subTitle ?: entity.description
        val count = (entity as? ServiceApp)?.followCount ?: 0
        itemBinding.countView.text = if (count > 0) count.toString() else ""
        itemBinding.countView.visibility = if (count > 0) View.VISIBLE else View.GONE
        itemBinding.iconView.visibility = itemBinding.countView.visibility
        ImageBindingAdapter.loadImage(component, itemBinding.logoView, entity.logo, null, 0, 0, null, null, null,
            null, null, null, null, null, null, null, null, null, null)
    }

    override fun onClick(view: View) {
        val entity = entity ?: return
        val app = entity as? ServiceApp
        if (app?.packageName != null) AppCardViewHolder(context, app).onItemClick(view)
        else entity.url?.let { ActionManagerCompat.openUrl(context, it) }
    }
}
