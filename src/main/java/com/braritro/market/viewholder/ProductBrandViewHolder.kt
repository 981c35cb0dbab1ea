/*
 * Binds a ProductBrand into an item layout and opens its link on tap. bind stores the entity on
 * the binding, writes the product count into the title text and flushes the bindings. onClick
 * later reads that same stored entity, so a tap before the first bind does nothing.
 */
package com.braritro.market.viewholder

import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.databinding.ItemProductBrandBinding
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.model.ProductBrand

@StabilityInferred(parameters = 0)
class ProductBrandViewHolder(
    view: View, component: DataBindingComponent
) : BindingViewHolder(view, component) {

    private val binding = dataBinding as ItemProductBrandBinding

    init {
        binding.clickListener = this
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.container -> {
                val entity = binding.entity
                // Skips the action when no entity is bound yet or its url is null or empty.
                if (entity != null && !entity.url.isNullOrEmpty()) {
                    ActionManagerCompat.openAction(context, entity.url, entity.title, entity.subTitle)
                }
            }
        }
    }

    override fun bind(data: Any?) {
        data as ProductBrand
        binding.entity = data
        binding.titleText.text = "${data.productNum}个产品"
        binding.executePendingBindings()
    }

    companion object {
        val layoutRes = R.layout.item_product_brand
    }
}
