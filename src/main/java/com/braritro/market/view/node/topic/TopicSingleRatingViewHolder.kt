/*
 * Shows a topic's single-rating row whose text and value come from the current uiState snapshot of
 * TopicVXViewModel, and sends a picked rating back to that view model together with the hosting
 * activity. A coroutine started in the view's scope watches only ratingValue, skips repeated
 * values and calls updateRating so the row redraws after the state changes.
 */
package com.braritro.market.view.node.topic

import android.view.View
import androidx.databinding.DataBindingComponent
import com.braritro.market.extend.viewScope
import com.braritro.market.model.Entity
import com.braritro.market.util.ContextUtils
import com.braritro.market.view.node.util.BaseSingleRatingViewHolder
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class TopicSingleRatingViewHolder(
    view: View,
    component: DataBindingComponent,
    private val viewModel: TopicVXViewModel,
) : BaseSingleRatingViewHolder(view, component) {

    override fun bind(data: Entity?) {
        super.bind(data)
    }

    override fun getRatingText(): String {
        return viewModel.uiState.value.ratingText
    }

    override fun getRatingValue(): Int {
        return viewModel.uiState.value.ratingValue
    }

    override fun onRatingSelected(rating: Int) {
        // The !! throws a NullPointerException when getActivity returns null for this view's
        // context.
        val activity = ContextUtils.getActivity(getContext())!!
        viewModel.setRating(activity, rating)
    }

    init {
        // Refresh the rating view whenever the view model's rating value changes
        itemView.viewScope().launch {
            viewModel.uiState.map { it.ratingValue }.distinctUntilChanged().collectLatest {
                updateRating()
            }
        }
    }

    companion object
}
