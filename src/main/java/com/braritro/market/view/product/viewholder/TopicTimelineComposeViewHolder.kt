/*
 * Renders a Topic row of a timeline list with Compose inside a recycler view holder and records
 * clicks on it. bindToCompose sets the ComposeView content to RenderTimeline, which wraps the row
 * in ThemeLocals.Provide and passes it to TopicTimelineItem.Content. The row's click callback
 * calls reportClick, which sends the page name, the topic, the adapter position and the entity
 * stored by setEntity to StatisticHelper.
 */
package com.braritro.market.view.product.viewholder

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.model.Entity
import com.braritro.market.model.Topic
import com.braritro.market.view.base.BaseFragment
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.braritro.market.viewholder.compose.BindingComposeViewHolder
import components.TopicTimelineItem

class TopicTimelineComposeViewHolder(
    itemView: View,
) : BindingComposeViewHolder(itemView, null) {

    companion object {
        /**
         * Hashes the companion object's class once, so every holder of this type returns the same
         * value.
         */
        private val ownerHash = this.javaClass.hashCode()

        fun getOwnerHash(): Int = ownerHash

        @Composable
        private fun RenderTimeline(
            holder: TopicTimelineComposeViewHolder,
            o: Any?,
        ) {
            // Only the row at binding position 0 is treated as the first item.
            val isFirstItem = holder.bindingAdapterPosition == 0
            ThemeLocals.Provide {
                // Null data or data that is not a Topic throws a ClassCastException during
                // composition.
                val item = o as Topic
                RenderTopicItem(item, isFirstItem, holder)
            }
        }

        @Composable
        private fun RenderTopicItem(
            item: Topic,
            isFirstItem: Boolean,
            holder: TopicTimelineComposeViewHolder,
        ) {
            // The third argument is the fixed value true, unlike the product holder, which takes
            // it from the item's template.
            TopicTimelineItem.Content(item, isFirstItem, true) {
                reportClick(holder, item)
            }
        }

        private fun reportClick(holder: TopicTimelineComposeViewHolder, data: Any?) {
            // If the binding component or its fragment is not of the expected type, a null page
            // name is recorded.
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
     * Stays null until setEntity is called, and reportClick sends whatever value is set.
     */
    private var entity: Entity? = null

    fun setEntity(entity: Entity?) {
        this.entity = entity
    }

    override fun bindToCompose(
        composeView: ComposeView,
        data: Any?,
    ) {
        composeView.setContent {
            RenderTimeline(this, data)
        }
    }
}
