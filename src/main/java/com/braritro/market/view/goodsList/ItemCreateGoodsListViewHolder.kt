/*
 * Shows the entry for creating a goods list. bind ignores the item and only sets this holder as
 * the click listener and flushes the binding. A click on the action image first runs the base
 * click handling, then starts the create-goods-list activity.
 */
package com.braritro.market.view.goodsList

import android.view.View

import androidx.databinding.DataBindingComponent

import com.braritro.market.R
import com.braritro.market.databinding.ItemCreateGoodsListBinding
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.HolderItem
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.OnItemClickListener

internal class ItemCreateGoodsListViewHolder(itemView: View, component: DataBindingComponent?, onItemClick: OnItemClickListener?) : GenericBindHolder<ItemCreateGoodsListBinding, HolderItem>(itemView, component, onItemClick) {

    override fun onClick(v: View?) {
        super.onClick(v)
        // Other ids do nothing beyond the base handler.
        if (v!!.id == R.id.action_image) {
            UserActionHelper.startCreateGoodsListActivity(context)
        }
    }

    override fun bind(entity: HolderItem) {
        binding.setClickListener(this)
        binding.executePendingBindings()
    }

    companion object
}
