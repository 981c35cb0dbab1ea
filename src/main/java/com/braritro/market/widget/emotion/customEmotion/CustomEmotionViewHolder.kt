/*
 * Shows one saved custom emotion as a grid cell that can be marked for deletion. The list of
 * pending delete URLs is passed in by the caller and changed in place. A tap on an item whose
 * intValue is 1 toggles its URL in that list, redraws the check circle and reports the new list
 * size to the hosting ImageListFragment. A long press asks that fragment to start a drag at this
 * holder's adapter position.
 */
package com.braritro.market.widget.emotion.customEmotion

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.DataBindingComponent
import com.braritro.market.ThemeManager
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.databinding.ItemCustomEmoBinding
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.model.HolderItem
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.v8.image.ImageUrlUtils

@StabilityInferred(parameters = 0)
open class CustomEmotionViewHolder(
    private val pendingDelUrls: MutableList<String>, itemView: View, component: DataBindingComponent) :
    GenericBindHolder<ItemCustomEmoBinding, HolderItem>(itemView, component, null) {

    companion object

    /**
     * Two circles, each 20dp with a 1dp white border, built once per holder and swapped by
     * updateSelection: the selected one is filled with the theme accent colour, the unselected one
     * with a fixed colour.
     */
    private val selectedBackground: GradientDrawable
    private val unselectedBackground: GradientDrawable

    init {
        val selectedDrawable = GradientDrawable()
        selectedDrawable.setShape(GradientDrawable.OVAL)
        selectedDrawable.setColor(ThemeManager.getInstance().accentColor)
        selectedDrawable.setStroke(DimensionUtils.dpToPx(1), Color.WHITE)
        selectedDrawable.setSize(DimensionUtils.dpToPx(20), DimensionUtils.dpToPx(20))

        selectedBackground = selectedDrawable
        val unselectedDrawable = GradientDrawable()
        unselectedDrawable.setShape(GradientDrawable.OVAL)
        unselectedDrawable.setColor(Color.parseColor("#80000000"))
        unselectedDrawable.setStroke(DimensionUtils.dpToPx(1), Color.WHITE)
        unselectedDrawable.setSize(DimensionUtils.dpToPx(20), DimensionUtils.dpToPx(20))
        unselectedBackground = unselectedDrawable
    }

    private fun getScreenWidth(context: Context): Int {
        return context.getResources().getDisplayMetrics().widthPixels
    }

    /**
     * Selecting also shows contentLayout; unselecting hides it as GONE, so it takes no space.
     */
    private fun updateSelection(isSelected: Boolean) {
        this.binding.checkView.setBackground(if (!isSelected) this.unselectedBackground else this.selectedBackground)
        this.binding.contentLayout.setVisibility(if (isSelected) View.VISIBLE else View.GONE)
    }

    private fun notifySelectionChanged() {
        // Does nothing unless the component is a FragmentBindingComponent whose fragment is an
        // ImageListFragment.
        val fragment = if (component is FragmentBindingComponent) (component as FragmentBindingComponent).getFragment() else null
        if (fragment is ImageListFragment) {
            fragment.setSelectedCount(this.pendingDelUrls.size)
        }
    }

    override fun bind(data: HolderItem) {
        val bigImageUrl = data.url
        val isGif = ImageUrlUtils.isGifUrl(bigImageUrl)
        val thumbnailUrl = ImageUrlUtils.getThumbnailUrl(bigImageUrl ?: "")
        // GIF items load the original URL and show deleteView; others load the thumbnail derived
        // from it.
        this.binding.setPicUrl(if (isGif) bigImageUrl else thumbnailUrl)
        this.binding.deleteView.setVisibility(if (isGif) View.VISIBLE else View.GONE)
        // The check circle shows only when intValue is above zero.
        this.binding.checkView.setVisibility(if (data.intValue!! > 0) View.VISIBLE else View.GONE)
        // Selection is read back from the shared list, so a recycled holder shows the right state
        // for its new item.
        updateSelection(this.pendingDelUrls.contains(data.url))
        this.binding.rootLayout.setOnLongClickListener(object : View.OnLongClickListener {

            override fun onLongClick(view: View): Boolean {
                val fragment = if (this@CustomEmotionViewHolder.component is FragmentBindingComponent) (this@CustomEmotionViewHolder.component as FragmentBindingComponent).getFragment() else null
                if (fragment is ImageListFragment) {
                    fragment.startDragAtPosition(getAbsoluteAdapterPosition())
                }
                // Returning true consumes the long press, so no click follows it.
                return true
            }
        })
        // Sets the height of the image to a quarter of the screen width minus a 24dp margin. For
        // example, on a 1080 px screen where dpToPx(24) returns 72, the height is 1080 / 4 - 72 =
        // 198 px.
        val screenWidth = getScreenWidth(context) / 4 - DimensionUtils.dpToPx(24)
        this.binding.picView.getLayoutParams().height = screenWidth
        this.binding.rootLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Only items whose intValue is exactly 1 toggle on a tap. Other items ignore taps
                // even if their check circle is visible.
                if (data.intValue == 1) {
                    if (!this@CustomEmotionViewHolder.pendingDelUrls.contains(data.url)) {
                        this@CustomEmotionViewHolder.pendingDelUrls.add(data.url ?: "")
                    } else {
                        this@CustomEmotionViewHolder.pendingDelUrls.remove(data.url)
                    }
                    this@CustomEmotionViewHolder.updateSelection(this@CustomEmotionViewHolder.pendingDelUrls.contains(data.url))
                    // Runs after the list has changed, so the fragment receives the updated count.
                    this@CustomEmotionViewHolder.notifySelectionChanged()
                }
            }
        })
        this.binding.executePendingBindings()
    }
}
