/*
 * Binds one selected image in the editing grid. It loads the picture through the theme's image
 * loader and routes clicks on the click and edit overlays to this holder. Badges are worked out on
 * each bind: a cover label for the first item when bindType is 1, an edit button hidden for GIF
 * and video URLs, and at most one of a live-photo or HDR marker. showCoverLabel and hideCoverLabel
 * toggle the cover label without a full rebind.
 */
package com.braritro.market.view.feedv8.photo

import androidx.databinding.DataBindingComponent
import android.view.View
import com.braritro.market.R
import com.braritro.market.databinding.ItemNewFeedImageBinding
import com.braritro.market.model.ImageUrl
import com.braritro.market.ThemeManager
import com.braritro.market.util.ViewUtils
import com.braritro.market.viewholder.BindingViewHolder
import com.braritro.market.viewholder.OnItemClickListener
import com.braritro.market.viewholder.v8.image.ImageUrlUtils

class EditingImageViewHolder(
    itemView: View,
    bindingComponent: DataBindingComponent?,
    itemActionHandler: OnItemClickListener,
    private val bindType: Int
) : BindingViewHolder(itemView, bindingComponent, itemActionHandler) {
    private val viewBinding: ItemNewFeedImageBinding =
        getViewBinding<ItemNewFeedImageBinding>()

    override fun bindData(data: Any) {
        ViewUtils.setHolder(getViewBinding<ItemNewFeedImageBinding>().root, this)
        val imageUrl = data as ImageUrl
        val sourceUrl = imageUrl.sourceUrl
        val imageLoader = ThemeManager.imageLoader()
        imageLoader.displayImage(this.context, sourceUrl, viewBinding.image)
        viewBinding.clickView.setOnClickListener(this)

        // Only position 0 with bindType 1 is the cover. For example, bindType 1 at position 2, or
        // bindType 0 at position 0, both hide the label.
        val isCover = bindType == 1 && absoluteAdapterPosition == 0
        viewBinding.coverLabel.text = "封面"
        viewBinding.coverLabel.visibility = if (isCover) View.VISIBLE else View.GONE

        viewBinding.editView.visibility = if (
            ImageUrlUtils.isGifUrl(sourceUrl!!)
            || ImageUrlUtils.isVideoUrl(sourceUrl)
        ) View.GONE else View.VISIBLE

        val liveVideoUrl = imageUrl.liveVideoUrl
        val isLivePhoto = !liveVideoUrl.isNullOrEmpty()
        val liveEnabled = imageUrl.livePhotoEnable == 1
        // HDR needs both the hdr_mode setting turned on and an hdrSign greater than 0.
        val isHDR = ThemeManager.getSettings().getBooleanPref("hdr_mode") && imageUrl.hdrSign > 0
        // Live photo takes priority over HDR, so when both apply only the live-photo badge shows.
        // The error icon is used when livePhotoEnable is anything other than 1.
        if (isLivePhoto) {
            viewBinding.livePhotoView.visibility = View.VISIBLE
            viewBinding.livePhotoIcon.setImageResource(
                if (liveEnabled) R.drawable.ic_live_photo_24dp
                else R.drawable.ic_live_photo_error_24dp
            )
            viewBinding.hdrView.visibility = View.GONE
        } else if (isHDR) {
            viewBinding.livePhotoView.visibility = View.GONE
            viewBinding.hdrView.visibility = View.VISIBLE
        } else {
            viewBinding.livePhotoView.visibility = View.GONE
            viewBinding.hdrView.visibility = View.GONE
        }
        viewBinding.editView.setOnClickListener(this)
        viewBinding.executePendingBindings()
    }

    fun showCoverLabel() {
        viewBinding.coverLabel.text = "封面"
        viewBinding.coverLabel.visibility = View.VISIBLE
    }

    fun hideCoverLabel() {
        // Because the text is cleared here, a later showCoverLabel or bindData must set it again,
        // and both of them do.
        viewBinding.coverLabel.text = ""
        viewBinding.coverLabel.visibility = View.GONE
    }

    companion object
}
