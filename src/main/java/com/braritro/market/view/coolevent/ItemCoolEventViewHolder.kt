/*
 * Shows one picture from a list and keeps its width-to-height ratio. A tap opens an image viewer
 * over all of fullDisplayList, starting at this holder's adapter position. bind sets the URL and
 * registers a width callback on the root layout, and that callback rewrites picView's layout
 * params. onClick builds one origin rectangle per image and small-URL copies of every URL, then
 * hands everything to ActionManagerCompat.
 */
package com.braritro.market.view.coolevent

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.databinding.ItemCoolEventPicBinding
import com.braritro.market.extend.getLocationRect
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.ImageManager
import com.braritro.market.model.HolderItem
import com.braritro.market.util.ContextUtils
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.OnItemClickListener
import com.braritro.market.viewholder.v8.image.ImageUrlUtils

class ItemCoolEventViewHolder(
    private val fullDisplayList: List<String>,
    itemView: View,
    component: DataBindingComponent,
    onItemClick: OnItemClickListener?
) : GenericBindHolder<ItemCoolEventPicBinding, HolderItem>(
    itemView, component, onItemClick
) {

    override fun onClick(view: View) {

        super.onClick(view)

        when (view.id) {
            R.id.pic_view -> {


                // Every image in the viewer opens from the bounds of the clicked view
                val viewLocations = arrayOfNulls<Rect>(fullDisplayList.size)
                val locationRect = view.getLocationRect()
                viewLocations[absoluteAdapterPosition] = locationRect

                for (i in fullDisplayList.indices) {
                    if (i < absoluteAdapterPosition) {
                        // Each slot gets its own copy of the rectangle, so the slots never share
                        // one mutable Rect.
                        viewLocations[i] = Rect(locationRect)
                    } else if (i > absoluteAdapterPosition) {
                        viewLocations[i] = Rect(locationRect)
                    }
                }

                val activity = ContextUtils.getActivity(context)
                // The two arrays run in parallel: index i in both refers to the same picture.
                val oriImageUrls = fullDisplayList.toTypedArray()
                val smallImageUrls = fullDisplayList.map { ImageUrlUtils.getSmallUrl(it) }.toTypedArray()
                ActionManagerCompat.showImageActions(
                    activity,
                    oriImageUrls,
                    smallImageUrls,
                    absoluteAdapterPosition,
                    null,
                    null,
                    viewLocations,
                    false,
                    null,
                    false,
                    false,
                    false,
                    null,
                    null,
                    null
                )

            }
        }

    }

    override fun bind(data: HolderItem) {
        binding.setPicUrl(data.string)
        binding.setClickListener(this)
        val imageSize = ImageManager.getInstance().getImageSize(data.string)
        // For an 800x400 image the ratio is 2.0. When no size is known, the ratio falls back to
        // 1.0 and the picture is drawn square.
        val ratio = if (imageSize == null) 1.0f else imageSize.width.toFloat() / imageSize.height
        // Keep the picture at its original aspect ratio once the width is known
        binding.rootLayout.setOnMeasureWidth {
            applyAspectWidth(this,ratio,it)
        }
        // Asks for a new layout pass so the new size can be measured again.
        binding.picView.requestLayout()
        binding.executePendingBindings()
    }

    companion object {
        private fun applyAspectWidth(
            itemCoolEventViewHolder: ItemCoolEventViewHolder,
            ratio: Float,
            width: Int
        ) {
            val layoutParams: ViewGroup.LayoutParams =
                itemCoolEventViewHolder.binding.picView.layoutParams
            // For example, a width of 600 with a ratio of 2.0 gives a height of 300. A ratio of
            // 0.75 gives 800. The fraction is cut off by toInt.
            layoutParams.width = width
            layoutParams.height = (width / ratio).toInt()
        }
    }
}
