/*
 * Binds a FunThings entry into a simple row. It builds a one-line description, shows the badge
 * only when isRecommend equals 1, and opens the goods list for the bound entry's id when the
 * container is tapped.
 */
package com.braritro.market.view.goodsList

import android.view.View
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.databinding.ItemGoodsListSimpleBinding
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.FunThings
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.OnItemClickListener

class ItemGoodsListViewHolder(
        itemView: View,
        component: DataBindingComponent?,
        onItemClick: OnItemClickListener?
) : GenericBindHolder<ItemGoodsListSimpleBinding, FunThings>(itemView, component, onItemClick) {
    /**
     * Set in bind. A click before any bind would throw on this lateinit field.
     */
    private lateinit var goodsList: FunThings

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view!!.id) {
            R.id.item_container -> UserActionHelper.openGoodsList(context, goodsList.id, null)
        }
    }

    override fun bind(entity: FunThings) {
        goodsList = entity
        binding.setFunThings(entity)
        // For example, itemNum 5 with voteNum 0 gives "5个好物", and voteNum 3 gives "5个好物 3人投票".
        binding.setDescription(listOfNotNull(
                "${entity.itemNum}个好物",
                if (entity.voteNum > 0) "${entity.voteNum}人投票" else null
        ).joinToString(separator = " "))
        binding.badgeText.visibility = if (entity.isRecommend == 1) View.VISIBLE else View.GONE
        binding.setClickListener(this)
        binding.executePendingBindings()
    }

    companion object
}
