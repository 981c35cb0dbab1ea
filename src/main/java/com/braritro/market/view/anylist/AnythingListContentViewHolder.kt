/*
 * Draws one row of a RecyclerView list of AnythingItemData. It reads the list through
 * itemsProvider on every bind and uses the HolderItem's intValue as the row index. bind first
 * checks whether any item has a categoryTag. If so, consecutive rows with the same tag are drawn
 * as one rounded, colored block, and each row's corners and insets depend on whether it opens,
 * closes or sits inside its run. Otherwise each row gets its own stroked card. bind then loads the
 * logo, fills a Compose note with thumbnails, and wires taps that open either the image gallery or
 * the item's URL through ActionManagerCompat.
 */
package com.braritro.market.view.anylist

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.ItemProductCategoryDragBinding
import com.braritro.market.extend.DimensionUtils.dp
import com.braritro.market.extend.dpFloat
import com.braritro.market.extend.getGlobalRect
import com.braritro.market.imageloader.ImageLoader
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.model.AnythingItemData
import com.braritro.market.model.HolderItem
import com.braritro.market.util.ContextUtils.findActivity
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.widget.compose.NoteText

/**
 * itemsProvider is called on each bind, so neighbours and category counts reflect the list as it
 * is at that moment. The HolderItem's index must point into that same list, or bind returns early.
 */
class AnythingListContentViewHolder(
    itemView: View,
    component: DataBindingComponent?,
    private val itemsProvider: () -> List<AnythingItemData>
) : GenericBindHolder<ItemProductCategoryDragBinding, HolderItem>(itemView, component, null) {

    // The binding is made before bind puts the row's index in the item view's tag.
    init { binding }

    /**
     * Every item with a categoryTag becomes a CategoryInfo, named and labelled by its first tag,
     * or by the tag itself when tags is empty. The color falls back to a fixed hex when none is
     * set. Items without a tag are skipped, and distinctBy keeps only the first CategoryInfo for
     * each key.
     */
    private fun buildCategories(items: List<AnythingItemData>): List<CategoryInfo> {
        val categories = items.mapNotNull { item ->
            item.categoryTag?.let {
                CategoryInfo(
                    id = it,
                    name = item.tags.firstOrNull() ?: it,
                    color = item.categoryColor ?: "#4CAF50",
                    label = item.tags.firstOrNull() ?: it
                )
            }
        }.distinctBy { it.key }

        return categories
    }

    /**
     * An empty list, or one with no tagged item, gives false, which sends bind down the plain card
     * layout.
     */
    private fun hasCategories(items: List<AnythingItemData>): Boolean {
        return items.any { it.categoryTag != null }
    }

    /**
     * Gives a lone row all four corners, the first row of a run only its top corners, the last row
     * only its bottom corners, and middle rows none, so the run reads as one block.
     */
    private fun applyCategoryBackground(
        category: CategoryInfo,
        isFirstInCategory: Boolean,
        isLastInCategory: Boolean,
        categoryItemCount: Int
    ) {
        val cornerRadius = dpFloat(8)
        // The inner card's radius is dp(1) smaller, so its curve sits just inside the outer
        // frame's curve.
        val innerCornerRadius = cornerRadius - dp(1)

        // parseColor throws on a malformed or empty string, and the catch turns that into gray
        // instead of letting bind fail.
        val colorInt = try {
            Color.parseColor(category.color)
        } catch (e: Exception) {
            Color.GRAY
        }

        val background = GradientDrawable().apply {
            setColor(colorInt)

            if (categoryItemCount == 1) {
                setCornerRadius(cornerRadius)
            } else if (isFirstInCategory) {
                // Radii are four x/y pairs in top-left, top-right, bottom-right, bottom-left
                // order, so the first four values round only the top edge.
                setCornerRadii(
                    floatArrayOf(
                        cornerRadius, cornerRadius,
                        cornerRadius, cornerRadius,
                        0f, 0f, 0f, 0f
                    )
                )
            } else if (isLastInCategory) {
                // Mirror of the first-row case: the last four values round only the bottom-right
                // and bottom-left corners.
                setCornerRadii(
                    floatArrayOf(
                        0f, 0f, 0f, 0f,
                        cornerRadius, cornerRadius,
                        cornerRadius, cornerRadius
                    )
                )
            } else {
                setCornerRadius(0f)
            }
        }

        // The frame's color shows around the card only where bind has given itemContainer a
        // margin.
        binding.contentFrame.background = background

        val cardBackground = android.util.TypedValue()
        // App theme attribute holding the card background color
        itemView.context.theme.resolveAttribute(2130969032, cardBackground, true)
        val cardColor = cardBackground.data

        val cardBgDrawable = GradientDrawable().apply {
            setColor(cardColor)

            if (categoryItemCount == 1) {
                setCornerRadius(innerCornerRadius)
            } else if (isFirstInCategory) {
                setCornerRadii(
                    floatArrayOf(
                        innerCornerRadius, innerCornerRadius,
                        innerCornerRadius, innerCornerRadius,
                        0f, 0f, 0f, 0f
                    )
                )
            } else if (isLastInCategory) {
                setCornerRadii(
                    floatArrayOf(
                        0f, 0f, 0f, 0f,
                        innerCornerRadius, innerCornerRadius,
                        innerCornerRadius, innerCornerRadius
                    )
                )
            } else {
                setCornerRadius(0f)
            }
        }

        binding.itemContainer.background = cardBgDrawable
    }

    /**
     * Uncategorized rows get a fully rounded card with a one-dp, divider-colored stroke and the
     * theme's card fill.
     */
    private fun applyDefaultBackground() {
        val cornerRadius = dpFloat(8)
        val borderColor = ThemeManager.getInstance().dividerColor

        val background = GradientDrawable().apply {
            setCornerRadius(cornerRadius)
            setStroke(dp(1), borderColor)
        }

        val cardBackground = android.util.TypedValue()
        // App theme attribute holding the card background color
        itemView.context.theme.resolveAttribute(2130969032, cardBackground, true)
        background.setColor(cardBackground.data)

        binding.itemContainer.background = background
    }

    /**
     * The handlers take the holder explicitly, so the listeners set in bind pass in the current
     * holder and item.
     */
    companion object {
        /**
         * A null or blank logo does nothing. Otherwise the gallery opens with just the logo at
         * index 0, with the tapped view's global rect in that slot.
         */
        private fun onLogoClick(item: AnythingItemData, holder: AnythingListContentViewHolder, view: View) {
            val logo = item.itemLogo
            if (!logo.isNullOrBlank()) {
                val rect = view.getGlobalRect()
                holder.showImageViewer(listOf(logo), 0, rect)
            }
        }

        /**
         * The index reported by the note is applied to allImages, so the thumbnail list and the
         * full list must be in the same order.
         */
        private fun forwardImageClick(holder: AnythingListContentViewHolder, allImages: List<String>, index: Int, thumbs: List<String>, clickedRect: Rect) {
            holder.showImageViewer(allImages, index, clickedRect)
        }

        /**
         * itemUrl is used unless it is blank, in which case sourceUrl is used. A tap does nothing
         * when both are blank or sourceUrl is null.
         */
        private fun onItemClick(item: AnythingItemData, holder: AnythingListContentViewHolder, view: View) {
            val url = item.itemUrl.takeIf { it.isNotBlank() } ?: item.sourceUrl.orEmpty()
            if (url.isNotBlank()) {
                ActionManagerCompat.openUrl(holder.itemView.context, url, item.itemTitle, item.itemDescription)
            }
        }

        /**
         * A null note is passed as empty text, and isEmpty is true for both null and "".
         */
        @Composable
        private fun ProductNoteContent(
            note: String?,
            images: List<String>,
            onImageClick: (Int, List<String>, Rect) -> Unit
        ) {
            NoteText(
                note = note.orEmpty(),
                isEmpty = note.isNullOrEmpty(),
                fontSize = 12.sp,
                lineHeight = 16.sp,
                images = images,
                onImageClick = onImageClick
            )
        }
    }

    /**
     * The Compose view is hidden only when there is neither note text nor a thumbnail, so a row
     * with images but no description still shows the note area.
     */
    private fun setupProductNote(
        note: String?,
        images: List<String>,
        onImageClick: (Int, List<String>, Rect) -> Unit
    ) {
        if (!note.isNullOrEmpty() || images.isNotEmpty()) {
            binding.productNoteCompose.visibility = View.VISIBLE
            binding.productNoteCompose.setContent {
                ProductNoteContent(note, images, onImageClick)
            }
        } else {
            binding.productNoteCompose.visibility = View.GONE
        }
    }

    /**
     * Does nothing without an Activity. rects has one slot per image, and only the clicked
     * position gets a rect; an out-of-range position leaves every slot null.
     */
    private fun showImageViewer(images: List<String>, position: Int, clickedRect: Rect?) {
        val activity = findActivity(itemView.context) ?: return
        val rects = arrayOfNulls<Rect?>(images.size)
        if (clickedRect != null && position < images.size) rects[position] = clickedRect
        ActionManagerCompat.showImageGallery(activity, images.toTypedArray(), images.toTypedArray(), position, rects)
    }

    /**
     * Every visual property is set on every call, because a recycled view keeps whatever the
     * previous row left on it.
     */
    @SuppressLint("SetTextI18n")
    override fun bind(data: HolderItem) {
        // A HolderItem without intValue, or an index past the end of the list, leaves the view
        // exactly as its last bind left it.
        val index = data.intValue ?: return
        val items = itemsProvider()
        val item = items.getOrNull(index) ?: return

        itemView.tag = index

        val hasCategories = hasCategories(items)
        val categories = buildCategories(items)

        // With no tags anywhere, every row's key is "default". An untagged row in a tagged list
        // also gets "default", finds no CategoryInfo, and falls back to the default card.
        val categoryKey = if (hasCategories) {
            item.categoryTag ?: "default"
        } else {
            "default"
        }

        val category = categories.firstOrNull { it.key == categoryKey }

        // Neighbours are compared by raw categoryTag. For tags A, A, B, row 1 is last in A and row
        // 2 is first in B. In the uncategorized layout a null tag never equals "default", so every
        // row counts as both first and last.
        val isFirstInCategory = index == 0 || items.getOrNull(index - 1)?.categoryTag != categoryKey

        val isLastInCategory = index == items.size - 1 || items.getOrNull(index + 1)?.categoryTag != categoryKey

        // A count of 1 selects the fully rounded single-row shape.
        val categoryItemCount = items.count { (if (hasCategories) it.categoryTag else "default") == categoryKey }
        val currentIndexInCategory = items.take(index + 1).count { (if (hasCategories) it.categoryTag else "default") == categoryKey } - 1

        binding.productName.text = item.itemTitle
        binding.productName.setPadding(dp(5), 0, 0, 0)

        val horizontalPadding = dp(12)
        if (hasCategories) {
            binding.contentFrame.setPadding(0, 0, 0, 0)
            // Runs after the first are separated by a 12 dp top margin on the row itself.
            val topMargin = if (isFirstInCategory && index != 0) dp(12) else 0
            (itemView.layoutParams as? RecyclerView.LayoutParams)?.apply {
                leftMargin = horizontalPadding
                rightMargin = horizontalPadding
                this.topMargin = topMargin
            }
        } else {
            // Uncategorized rows space themselves with padding inside contentFrame instead. Their
            // margins are reset to zero because a recycled view may still carry margins from a
            // categorized bind.
            val verticalPadding = if (index == 0) 0 else dp(12)
            binding.contentFrame.setPadding(horizontalPadding, verticalPadding, horizontalPadding, 0)
            (itemView.layoutParams as? RecyclerView.LayoutParams)?.apply {
                leftMargin = 0
                rightMargin = 0
                this.topMargin = 0
            }
        }

        // A one-dp inset at the top of a run and at its bottom leaves a thin colored edge, while
        // middle rows meet with no gap.
        val topPadding = if (isFirstInCategory) dp(1) else 0

        val lastItemPadding = if (categoryItemCount == 1) {
            dp(1)
        } else if (isLastInCategory) {
            dp(1)
        } else {
            0
        }

        val horizontalMargin = if (hasCategories) dp(16) else 0

        val bottomMargin = if (hasCategories) dp(1) else 0
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(horizontalMargin, topPadding, bottomMargin, lastItemPadding)
        }
        // A new LayoutParams replaces the old one, so no margin carries over from the view's
        // previous row.
        binding.itemContainer.layoutParams = layoutParams

        // Clearing contentFrame's background stops a colored frame from an earlier categorized
        // bind from lingering on a recycled view.
        if (category != null && hasCategories) {
            applyCategoryBackground(category, isFirstInCategory, isLastInCategory, categoryItemCount)
        } else {
            applyDefaultBackground()
            binding.contentFrame.background = null
        }

        // The placeholder is chosen at bind time, so a theme change takes effect on the next
        // rebind.
        val placeholder = if (ThemeManager.getInstance().isDarkMode) {
            R.drawable.placeholder_image_big_dark
        } else {
            R.drawable.placeholder_image_big
        }
        ImageLoader.with(itemView.context)
            .load(item.itemLogo)
            .placeholder(placeholder)
            .into(binding.productImage)

        // The listeners capture holder so the companion handlers can reach showImageViewer and
        // itemView.
        val holder = this
        binding.productImage.setOnClickListener { view -> onLogoClick(item, holder, view) }

        val smallImages = item.imageListThumbnailsXs as List<String>
        val itemImages = item.itemImages
        // itemImages is split on commas, trimmed and stripped of blanks, so "a.jpg, ,b.jpg" gives
        // [a.jpg, b.jpg]. A null or blank value gives an empty list.
        val allImages: List<String> = itemImages?.takeIf { it.isNotBlank() }?.split(",")
            ?.map { part -> part.trim() }?.filter { part -> part.isNotBlank() } ?: emptyList()

        val description = item.itemDescription
        // Thumbnails come from imageListThumbnailsXs, but a tap opens allImages at the same index.
        setupProductNote(description, smallImages) { idx, images, rect ->
            forwardImageClick(holder, allImages, idx, images, rect)
        }

        // These controls belong to the shared drag layout and are not used here, so they are
        // hidden on every bind.
        binding.dragHandle.visibility = View.GONE
        binding.tagLayout.visibility = View.GONE
        binding.addProductText.visibility = View.GONE

        // The icon shows only when blockStatus is exactly 1.
        binding.iconImage.visibility = if (item.blockStatus == 1) View.VISIBLE else View.GONE

        // The listener is replaced on every bind, so a tap always acts on the item bound most
        // recently.
        itemView.setOnClickListener { view -> onItemClick(item, holder, view) }

        // Applies pending data-binding changes now, rather than waiting for the next frame.
        binding.executePendingBindings()
    }
}
