/*
 * Binds a PrivacyItem's title and subtitle into a permissions row and hides the row's selection
 * view every time it is bound.
 */
package com.braritro.market.viewholder

import android.view.View
import androidx.databinding.DataBindingComponent
import com.braritro.market.databinding.ItemPermissionsBinding
import com.braritro.market.view.privacy.PrivacyItem

class PermissionsItemViewHolder(itemView: View, component: DataBindingComponent) :
    BindingViewHolder(itemView, component) {

    private val binding: ItemPermissionsBinding = dataBinding as ItemPermissionsBinding
    private lateinit var item: PrivacyItem

    override fun bindData(data: Any?) {
        binding.clickListener = this
        // The cast throws if the data is null or not a PrivacyItem.
        item = data as PrivacyItem
        binding.subtitleText.text = item.subtitle
        binding.titleText.text = item.title
        binding.executePendingBindings()
        // This runs after executePendingBindings, so the GONE visibility is applied last.
        hideSelectView()
    }

    private fun hideSelectView() {
        binding.selectView.visibility = View.GONE
    }

    override fun onClick(view: View?) {
    }

    companion object
}
