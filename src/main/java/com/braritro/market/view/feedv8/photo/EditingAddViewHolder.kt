/*
 * Binds an add-media tile in the image grid. It picks an icon from the item's entity type, tints
 * it, links the root view to this holder and hides the clickView overlay.
 */
package com.braritro.market.view.feedv8.photo

import android.view.View
import android.widget.ImageView
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.databinding.ItemNewFeedImageBinding
import com.braritro.market.model.ImageUrl
import com.braritro.market.util.ResourceUtils
import com.braritro.market.util.ViewUtils
import com.braritro.market.viewholder.BindingViewHolder
import com.braritro.market.viewholder.OnItemClickListener

class EditingAddViewHolder(
    itemView: View,
    bindingComponent: DataBindingComponent?,
    itemActionHandler: OnItemClickListener?
) : BindingViewHolder(itemView, bindingComponent, itemActionHandler) {
    private val viewBinding: ItemNewFeedImageBinding =
        getViewBinding<ItemNewFeedImageBinding>()

    override fun bindData(data: Any) {
        // The cast throws ClassCastException unless data is an ImageUrl. An entityType of 2
        // selects the photo-add icon, while 1 and any other value select the gallery-add icon.
        val isPhoto = when ((data as ImageUrl).entityType) {
            1 -> false
            2 -> true
            else -> false
        }
        val resId = if (isPhoto) R.drawable.ic_feed_photo_add_white_24dp else R.drawable.ic_feed_gallery_add_white_24dp
        viewBinding.image.setImageResource(resId)
        // CENTER draws the icon at its own size instead of scaling it to fill the image view.
        viewBinding.image.scaleType = ImageView.ScaleType.CENTER
        // The tint is set on every bind, so a recycled view always ends with the same translucent
        // black filter.
        viewBinding.image.setColorFilter(
            ResourceUtils.getColor(
                context,
                R.color.black_alpha_0_40
            )
        )
        ViewUtils.setHolder(viewBinding.root, this)
        viewBinding.clickView.visibility = View.GONE
        // Flushes pending binding changes now, so the view shows the new state without waiting for
        // the next frame.
        viewBinding.executePendingBindings()
    }

    companion object
}
