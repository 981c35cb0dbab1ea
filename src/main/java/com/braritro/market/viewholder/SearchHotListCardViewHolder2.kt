/*
 * Shows a card's entities in a Compose view hosted inside a data-binding layout. The Compose
 * content is set once at construction and reads a state flow, and each bind replaces that flow's
 * list, which recomposes the content.
 */
package com.braritro.market.viewholder

import android.view.View
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.databinding.DataBindingComponent
import com.braritro.market.databinding.SearchHotListCardBinding
import com.braritro.market.model.Card
import com.braritro.market.model.Entity
import com.braritro.market.view.cardlist.CardPresenter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class SearchHotListCardViewHolder2(
    itemView: View,
    component: DataBindingComponent,
    itemActionHandler: OnItemClickListener?,
    private val presenter: CardPresenter,
) : BindingViewHolder(itemView, component, itemActionHandler) {

    private val binding = getBinding() as SearchHotListCardBinding
    /**
     * Starts empty so the Compose content can render before the first bind.
     */
    private val entities = MutableStateFlow<List<Entity>>(emptyList())

    private lateinit var card: Card<Entity>

    init {
        binding.composeView.setContent {
            val entities = this.entities.collectAsState()
            SearchHotListCard(
                list = entities.value,
                pageCount = { entities.value.size },
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
            )
        }
    }

    override fun bind(data: Any?) {
        // Data that is not a Card throws here.
        card = data as Card<Entity>
        entities.update {
            // A null entity list clears the shown items rather than keeping the previous card's.
            card.entities ?: listOf()
        }
        binding.executePendingBindings()
    }

    companion object
}
