/*
 * Binds one row of a category-grouped product list in a RecyclerView. bindData reads the shared
 * adapter.items list to work out where the row sits in its category's run of items, then passes
 * that to bindContent. bindContent sets margins, padding and a rounded background so each
 * category's rows look like one card. It then fills the row either as an "add product" entry
 * (blank product name) or as a full product row with image, note, tags and edit, delete and drag
 * controls. Every bind ends with the elevation reset, so a raised row from restoreElevation drops
 * back to flat when it is rebound.
 */
package com.braritro.market.view.anylist

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.sp
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.databinding.ItemProductCategoryDragBinding
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.imageloader.ImageLoader
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.OnItemClickListener
import com.braritro.market.widget.compose.ProductCommentText
import com.braritro.market.ThemeManager

class AnythingItem(
    itemView: View,
    private val categories: List<CategoryInfo>,
    private val adapter: CategoryProductAdapter,
    component: DataBindingComponent? = null,
    onItemClick: OnItemClickListener? = null
) : GenericBindHolder<ItemProductCategoryDragBinding, AdapterItem>(
    itemView,
    component,
    onItemClick
) {
    /**
     * Raised elevation of 12dp as a float, applied only by restoreElevation.
     */
    private val elevation =
        DimensionUtils.dp(12).toFloat()

    override fun bindData(data: AdapterItem) {
        // The adapter reports NO_POSITION while this holder's item is being removed or an update
        // is pending, so binding stops there.
        val position = bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val categoryId = data.categoryId
        // A row starts a group when it is at index 0 or its predecessor has a different
        // categoryId.
        val isFirstInCategory =
            if (position == 0) {
                true
            } else {
                adapter.items[position - 1]
                    .categoryId !=
                        categoryId
            }
        // A row ends a group when it is the last index or its successor has a different
        // categoryId.
        val isLastInCategory =
            if (position ==
                adapter.items.size -
                1
            ) {
                true
            } else {
                adapter.items[position + 1]
                    .categoryId !=
                        categoryId
            }
        // Counts across the whole list, so this equals the group size only while each category's
        // items are contiguous.
        val categoryItemCount =
            adapter.items.count {
                it.categoryId ==
                        categoryId
            }

        val firstPosInCategory =
            adapter.items.indexOfFirst {
                it.categoryId ==
                        categoryId
            }
        val lastPosInCategory =
            adapter.items.indexOfLast {
                it.categoryId ==
                        categoryId
            }
        // Example: with categoryIds [A, A, B, B, B] and position 3, first is 2 and last is 4, so
        // the sublist is indices 2..4 and indexOf gives 1; indexOf matches by equals and returns
        // -1 if data is absent.
        val positionInCategory =
            adapter.items
                .subList(
                    firstPosInCategory,
                    lastPosInCategory +
                            1
                )
                .indexOf(data)

        bindContent(
            data,
            position,
            isFirstInCategory,
            isLastInCategory,
            categoryItemCount,
            positionInCategory
        )
    }

    fun bindContent(
        data: AdapterItem,
        position: Int,
        isFirstInCategory: Boolean,
        isLastInCategory: Boolean,
        categoryItemCount: Int,
        positionInCategory: Int
    ) {
        val product = data.product
        val categoryId = data.categoryId
        // A null result skips the background step below, leaving whatever background the recycled
        // view had.
        val category =
            categories.find {
                it.id ==
                        categoryId
            }
        // A blank product name marks the placeholder row used to add a product.
        val isAddItem = product.name.isEmpty()

        val params =
            binding.itemContainer.layoutParams
                    as FrameLayout.LayoutParams
        // Rows get a 1dp top margin only at the start of a group and a 1dp bottom margin only at
        // its end, so rows inside a group touch.
        val topMargin =
            if (isFirstInCategory) {
                DimensionUtils.dp(
                    1
                )
            } else {
                0
            }
        val bottomMargin =
            if (categoryItemCount ==
                1
            ) {
                DimensionUtils.dp(
                    1
                )
            } else if (isLastInCategory
            ) {
                DimensionUtils.dp(
                    1
                )
            } else {
                0
            }
        params.setMargins(
            DimensionUtils.dp(16),
            topMargin,
            DimensionUtils.dp(1),
            bottomMargin
        )
        // Reassigning layoutParams makes the view apply the changed margins.
        binding.itemContainer.layoutParams =
            params

        if (isAddItem) {
            binding.productName.text =
                "添加产品"
        } else {
            binding.productName.text =
                product.name
        }

        // Padding is computed from raw density here rather than through DimensionUtils.
        val density =
            itemView.context.resources
                .displayMetrics.density
        val paddingH =
            (12 * density).toInt()
        // 6dp of vertical padding appears only at the group's outer edges, giving inner space to
        // the card's first and last rows.
        val paddingVTop =
            if (isFirstInCategory) {
                (6 * density).toInt()
            } else {
                0
            }
        val paddingVBottom =
            if (isLastInCategory) {
                (6 * density).toInt()
            } else {
                0
            }
        binding.contentFrame.setPadding(
            paddingH,
            paddingVTop,
            paddingH,
            paddingVBottom
        )

        // Radius is 8dp in pixels minus DimensionUtils.dp(1), matching the 1dp edge margins.
        category?.let { cat ->
            val radius =
                8 * density -
                        DimensionUtils.dp(
                            1
                        )
            val typedValue =
                TypedValue()
            // The attribute id is looked up by name at runtime, and resolveRefs is true so the
            // theme reference is followed to its final value before data is read as a color.
            itemView.context.theme
                .resolveAttribute(
                    itemView.context.resources
                        .getIdentifier(
                            "contentBackgroundColor",
                            "attr",
                            itemView.context.packageName
                        ),
                    typedValue,
                    true
                )
            val colorInt = typedValue.data

            val bgDrawable =
                GradientDrawable().apply {
                    setColor(colorInt)
                    // A single-row group is rounded on all corners, a first row only on top, a
                    // last row only on bottom, and middle rows are square.
                    if (categoryItemCount ==
                        1
                    ) {
                        cornerRadius =
                            radius
                    } else if (isFirstInCategory
                    ) {
                        // GradientDrawable takes x/y radius pairs in the order top-left,
                        // top-right, bottom-right, bottom-left, so the first four values round the
                        // top edge.
                        cornerRadii =
                            floatArrayOf(
                                radius,
                                radius,
                                radius,
                                radius, // top corners
                                0f,
                                0f,
                                0f,
                                0f // bottom corners
                            )
                    } else if (isLastInCategory
                    ) {
                        cornerRadii =
                            floatArrayOf(
                                0f,
                                0f,
                                0f,
                                0f, // top corners
                                radius,
                                radius,
                                radius,
                                radius // bottom corners
                            )
                    } else {
                        cornerRadius =
                            0f
                    }
                }
            binding.itemContainer.background =
                bgDrawable
        }

        // Each branch sets every view the other branch changes, so a recycled holder never keeps
        // the other row type's visibility, padding or tint.
        if (isAddItem) {
            productNoteCompose.visibility =
                View.GONE
            binding.descText.visibility =
                View.VISIBLE
            binding.productName.setPadding(
                0,
                binding.productName
                    .paddingTop,
                binding.productName
                    .paddingRight,
                binding.productName
                    .paddingBottom
            )

            editButton.visibility =
                View.GONE
            deleteButton.visibility =
                View.GONE
            dragHandle.visibility =
                View.GONE

            binding.productImage
                .setImageResource(
                    R.drawable.ic_bar_add
                )
            binding.productImage
                .setPadding(
                    DimensionUtils.dp(
                        12
                    ),
                    DimensionUtils.dp(
                        12
                    ),
                    DimensionUtils.dp(
                        12
                    ),
                    DimensionUtils.dp(
                        12
                    )
                )
            // The tint makes the add icon gray and is cleared in the product branch, because a
            // loaded photo would otherwise be tinted too.
            binding.productImage
                .imageTintList =
                ColorStateList
                    .valueOf(
                        itemView.context
                            .getColor(
                                android.R
                                    .color
                                    .darker_gray
                            )
                    )

            addProductText.visibility =
                View.GONE
        } else {
            binding.productImage
                .setPadding(
                    DimensionUtils.dp(0),
                    DimensionUtils.dp(0),
                    DimensionUtils.dp(0),
                    DimensionUtils.dp(0)
                )
            binding.descText.visibility =
                View.GONE
            // Product rows indent the name by 5dp, while the add row resets it to 0.
            binding.productName.setPadding(
                DimensionUtils.dp(
                    5
                ),
                binding.productName
                    .paddingTop,
                binding.productName
                    .paddingRight,
                binding.productName
                    .paddingBottom
            )

            productNoteCompose.visibility =
                View.VISIBLE
            // A missing note falls back to a prompt text, and NoteContent flags it as a
            // placeholder from the original empty note.
            val finalNote = product.note.ifEmpty { "说说你的评价" }

            // Tags are comma-separated, so "a, ,b" becomes ["a", "b"] after trimming and dropping
            // empty entries.
            val tags =
                if (product.tags.isBlank()) {
                    emptyList<String>()
                } else {
                    product.tags
                        .split(",")
                        .map { it.trim() }
                        .filter { it.isNotEmpty() }
                }

            // setContent replaces the previous composition, so a recycled row shows only the
            // current product's note and tags.
            productNoteCompose.setContent {
                NoteContent(
                    finalNote,
                    product,
                    tags
                )
            }

            editButton.visibility =
                View.VISIBLE
            deleteButton.visibility =
                View.VISIBLE
            dragHandle.visibility =
                View.VISIBLE

            // In night mode the placeholder named _light is used, and the other one in day mode.
            val placeholder =
                if (ThemeManager
                        .getInstance()
                        .isNightMode()
                ) {
                    R.drawable
                        .ic_placeholder_default_light
                } else {
                    R.drawable
                        .ic_placeholder_default
                }

            ImageLoader.with(
                itemView.context
            )
                .load(product.imageUrl)
                .placeholder(
                    placeholder
                )
                .into(binding.productImage)
            binding.productImage
                .imageTintList = null
            // The add-product text is shown only under the last product of a group.
            addProductText.visibility = if (isLastInCategory) View.VISIBLE else View.GONE
        }

        // Rows always bind flat, so a row raised by restoreElevation during a drag loses that
        // elevation when it is rebound.
        resetElevation()
    }

    @Composable
    private fun NoteContent(s: String, d: ProductInfo, tags: List<String>) {
        ProductCommentText(s, isPlaceholder = d.note.isEmpty(), fontSize = 12.sp, lineHeight = 16.sp, tagList = tags)
    }

    /**
     * These getters read from the binding on each call, so callers always get the views of the
     * current binding.
     */
    val dragHandle: ImageView get() = binding.dragHandle
    val productNoteCompose: ComposeView get() = binding.productNoteCompose
    val editButton: ImageView get() = binding.editButton
    val deleteButton: ImageView get() = binding.deleteButton
    val addProductText: TextView get() = binding.addProductText

    /**
     * Sets elevation to zero, the resting state applied at the end of every bindContent.
     */
    fun resetElevation() {
        binding.itemContainer.elevation = 0f
    }

    /**
     * Applies the 12dp elevation computed when the holder was created.
     */
    fun restoreElevation() {
        binding.itemContainer.elevation = elevation
    }
}
