/*
 * Renders a Product row of a timeline list with Compose inside a recycler view holder and records
 * clicks on it. bindToCompose sets the ComposeView content to RenderTimeline, which wraps the row
 * in ThemeLocals.Provide and passes it to ProductTimelineItem.Content. The row's click callback
 * calls reportClick, which sends the page name, the clicked item, the adapter position and the
 * entity stored by setEntity to StatisticHelper.
 */
package com.braritro.market.view.product.viewholder

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.model.Entity
import com.braritro.market.model.Product
import com.braritro.market.view.base.BaseFragment
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.braritro.market.viewholder.compose.BindingComposeViewHolder
import components.ProductTimelineItem

class ProductTimelineComposeViewHolder(
    itemView: View,
) : BindingComposeViewHolder(itemView, null) {

    companion object {
        /**
         * Inside the companion, this.javaClass is the companion object's class, so the hash is
         * computed once and is the same for every holder.
         */
        private val ownerHash = this.javaClass.hashCode()

        fun getOwnerHash(): Int = ownerHash

        @Composable
        private fun RenderTimeline(
            holder: ProductTimelineComposeViewHolder,
            o: Any?,
        ) {
            // The position is read when the row is composed, so only the row at binding position 0
            // counts as the first item.
            val isFirstItem = holder.bindingAdapterPosition == 0
            ThemeLocals.Provide {
                // Unchecked cast: data that is null or not a Product throws here when the row is
                // composed.
                val item = o as Product
                RenderProductItem(item, isFirstItem, holder)
            }
        }

        @Composable
        private fun RenderProductItem(
            item: Product,
            isFirstItem: Boolean,
            holder: ProductTimelineComposeViewHolder,
        ) {
            // Only the exact template string turns on the logo background; any other value,
            // including null, turns it off.
            val logoBackground = item.entityTemplate == "productTimelineWithLogo"
            ProductTimelineItem.Content(item, isFirstItem, logoBackground) {
                reportClick(holder, item)
            }
        }

        private fun reportClick(holder: ProductTimelineComposeViewHolder, data: Any?) {
            // The page name is null unless the binding component is a FragmentBindingComponent
            // whose fragment is a BaseFragment.
            StatisticHelper.getInstance().recordEntityClick(
                ((holder.bindingComponent as? FragmentBindingComponent)
                    ?.fragment as? BaseFragment)
                    ?.pageName,
                data as Entity,
                holder.adapterPosition,
                holder.entity,
            )
        }
    }

    /**
     * Stays null until setEntity is called, and that null is what reportClick sends.
     */
    private var entity: Entity? = null

    fun setEntity(entity: Entity?) {
        this.entity = entity
    }

    override fun bindToCompose(
        composeView: ComposeView,
        data: Any?,
    ) {
        // Every bind replaces the previous content of the view.
        composeView.setContent {
            RenderTimeline(this, data)
        }
    }
}
