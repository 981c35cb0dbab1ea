package com.braritro.market.viewholder.compose

import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.databinding.DataBindingComponent
import com.braritro.market.databinding.ItemBindingComposeBinding
import com.braritro.market.viewholder.BindingViewHolder

/**
 * Base holder that renders bound data into a ComposeView.
 */
abstract class BindingComposeViewHolder(
    itemView: View,
    component: DataBindingComponent?
) : BindingViewHolder(itemView, component) {

    private var lastData: Any? = null

    override fun getBinding(): ItemBindingComposeBinding = super.getBinding() as ItemBindingComposeBinding

    override fun bindData(data: Any?) {
        // Re-render only when a different instance is bound
        if (data !== lastData) {
            val binding = getBinding()
            // Pending data bindings are flushed before the compose content renders.
            binding.executePendingBindings()
            val composeView = binding.composeView
            renderCompose(composeView, data)
            lastData = data
        }
    }

    /** Renders the data into the compose view (bindToCompose unless a holder renders it itself). */
    open fun renderCompose(composeView: androidx.compose.ui.platform.ComposeView, data: Any?) = bindToCompose(composeView, data)

    /** The form of renderCompose that the timeline holders override. */
    open fun bindToCompose(composeView: androidx.compose.ui.platform.ComposeView, data: Any?) {
    }

    companion object {
    }

}
