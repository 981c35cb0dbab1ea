/*
 * Binds one GoodsListItem into a row and routes its taps. The low-price layout opens a goods
 * detail screen by product id and mall name, and the whole container opens the item's url. After
 * data binding fills the row, a non-empty mall name is put in front of the title text as a styled
 * tag followed by a space.
 */
package com.braritro.market.view.goodsList

import android.text.SpannableStringBuilder
import android.view.View
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.databinding.ItemGoodGoodsBinding
import com.braritro.market.extend.TextStyleHelper
import com.braritro.market.extend.applyText
import com.braritro.market.extend.concatSpan
import com.braritro.market.extend.dp
import com.braritro.market.extend.dpf
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.model.GoodsListItem
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.OnItemClickListener

class ItemGoodGoodsViewHolder(
    itemView: View,
    component: DataBindingComponent?,
    onItemClick: OnItemClickListener?
) : GenericBindHolder<ItemGoodGoodsBinding, GoodsListItem>(itemView, component, onItemClick) {

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view!!.id) {
            R.id.low_price_item_layout -> {
                // With no item bound yet, the tap is ignored.
                val item = binding.goodsItem ?: return
                // A null product id is passed as an empty string, not as null.
                ActionManagerCompat.openGoodsDetail(context, item.productGoodsId.orEmpty(), item.mallName)
            }
            R.id.item_container -> {
                ActionManagerCompat.openUrl(context, binding.goodsItem?.url)
            }
        }
    }

    override fun bind(entity: GoodsListItem) {
        binding.goodsItem = entity
        binding.setClickListener(this)
        // Pending bindings are run before the title is edited, so that edit is applied to the text
        // the layout set.
        binding.executePendingBindings()
        binding.titleView.applyText {
            applyMallName(entity, this)
        }
    }

    companion object {

        private fun applyMallName(entity: GoodsListItem, builder: SpannableStringBuilder) {
            // A null or empty mall name leaves the title as it is.
            if (entity.mallName.isNullOrEmpty()) return
            // Both inserts go to index 0. The space goes in first and the tag is then put in front
            // of it, so the result reads tag, space, original title.
            builder.insert(0, " ")
            builder.insert(
                0,
                TextStyleHelper.styleText(
                    entity.mallName.orEmpty(),
                    textSize = 16.dp,
                    textColor = 0xFFF44336.toInt(),
                    backgroundColor = 0x1AF44336,
                    cornerRadius = 4.dpf
                ).concatSpan("[${entity.mallName}]")
            )
        }
    }
}
