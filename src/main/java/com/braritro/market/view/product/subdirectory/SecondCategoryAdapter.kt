/*
 * Shows a two-level list of category entities: each group row wraps an Entity, and a ProductBrand
 * with a child list can expand into child rows. The constructor marks only the group at
 * initPosition.first as expanded and sets a one-time flag, and the first parent bind copies
 * initPosition into the two selection fields. Both view holders read selectedParentPosition and
 * selectedChildPosition while binding. The click handlers therefore update these fields first,
 * then rebind the old and new rows, then report the group and child to dataClick.
 */
package com.braritro.market.view.product.subdirectory

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.ItemProductBrandLayoutBinding
import com.braritro.market.databinding.ItemProductBrandLeftItemBinding
import com.braritro.market.extend.dp
import com.braritro.market.extend.runWhenLaidOut
import com.braritro.market.model.Entity
import com.braritro.market.model.ProductBrand
import com.braritro.market.viewholder.BindingViewHolder
import com.braritro.market.viewholder.GenericBindHolder

class SecondCategoryAdapter(
    parents: ArrayList<ExpandableGroupItem>,
    private val initPosition: Pair<Int, Int>,
    private val dataClick: (Entity, Entity?) -> Unit
) : ExpandableRecyclerViewAdapter<Entity, ExpandableGroupItem, SecondCategoryAdapter.PViewHolder, SecondCategoryAdapter.CViewHolder>(
    parents,
    ExpandableRecyclerViewAdapter.ExpandingDirection.VERTICAL
) {

    /**
     * Adapter position of the highlighted group row; written by the first parent bind and by each
     * group click.
     */
    var selectedParentPosition = 0
        private set

    /**
     * Position of the highlighted child within the expanded group's child list; reset to 0 on
     * every group click.
     */
    var selectedChildPosition = 0
        private set

    /**
     * Set in init and cleared by the first parent bind, so the initial selection and expansion are
     * applied only once.
     */
    private var initialBindPending = false

    /**
     * Always returns true; the value is read by the base adapter on group clicks.
     */
    override fun shouldCollapseAllOnClick(): Boolean {
        return true
    }

    /**
     * Example: with three groups and initPosition = (1, 2), only group 1 starts expanded.
     */
    init {
        parents.forEachIndexed { index, it ->
            it.isExpanded = index == initPosition.first
        }
        initialBindPending = true
    }

    override fun bindChildViewHolder(
        childViewHolder: CViewHolder,
        expandedType: Entity,
        expandableType: ExpandableGroupItem,
        position: Int
    ) {
        childViewHolder.bindTo(expandedType)
    }

    override fun bindParentViewHolder(parentViewHolder: PViewHolder, expandableType: ExpandableGroupItem, position: Int) {
        val entity = expandableType.entity()
        // The holder flag is stored inverted: an expanded group sets expanded = false, which
        // bindData turns into an arrow rotation of 0, while a collapsed group gets 180.
        parentViewHolder.setExpanded(!expandableType.isExpanded)
        // The arrow animates only for a ProductBrand with a non-null child list whose isLoaded is
        // false. In every other case isLoaded is cleared, so a true flag skips the animation for
        // this one bind.
        if (expandableType.isLoaded || (entity !is ProductBrand) || entity.childList == null) {
            expandableType.isLoaded = false
        } else {
            parentViewHolder.animateArrow()
        }
        // Runs on the first parent bind only. Example: initPosition (1, 2) selects group 1 and its
        // child at position 2, and the base adapter is asked to expand group 1.
        if (initialBindPending) {
            selectedParentPosition = initPosition.first
            selectedChildPosition = initPosition.second
            setExpanded(true, selectedParentPosition)
            initialBindPending = false
        }
        // Binding comes after the selection update, so the first bound row already sees the seeded
        // positions.
        parentViewHolder.bindTo(entity)
    }

    /**
     * The view type is passed straight to the inflater as the layout resource; parent rows below
     * do the same.
     */
    override fun createChildViewHolder(child: ViewGroup, viewType: Int): CViewHolder {
        return CViewHolder(
            LayoutInflater.from(child.context).inflate(
                viewType,
                child, false
            )
        )
    }

    override fun createParentViewHolder(parent: ViewGroup, viewType: Int): PViewHolder {
        return PViewHolder(
            LayoutInflater.from(parent.context).inflate(
                viewType,
                parent, false
            )
        )
    }

    /**
     * Only clicks coming from a PViewHolder are handled.
     */
    override fun onParentItemClicked(expandableViewHolder: BindingViewHolder, expandableType: ExpandableGroupItem) {
        if (expandableViewHolder is PViewHolder) {
            val oldParentPosition = selectedParentPosition
            selectedParentPosition = expandableViewHolder.absoluteAdapterPosition
            selectedChildPosition = 0
            // Clicking the already selected group rebinds no rows, but dataClick still fires.
            if (oldParentPosition != selectedParentPosition) {
                notifyItemChanged(oldParentPosition)
                notifyItemChanged(selectedParentPosition)
            }
            // The second argument is the first child for a ProductBrand with a child list, and
            // null otherwise.
            dataClick(expandableType.entity(), (expandableType.entity() as? ProductBrand)?.childList?.first())
        }
    }

    override fun onChildClicked(
        expandableViewHolder: PViewHolder,
        expandedViewHolder: CViewHolder,
        expandedType: Entity,
        expandableType: ExpandableGroupItem,
        childListAdapter: ChildListAdapter
    ) {
        val oldChildPosition = selectedChildPosition
        // This is the position in the child list adapter, so only that adapter's rows are
        // refreshed.
        selectedChildPosition = expandedViewHolder.absoluteAdapterPosition
        if (oldChildPosition != selectedChildPosition) {
            childListAdapter.notifyItemChanged(oldChildPosition)
            childListAdapter.notifyItemChanged(selectedChildPosition)
        }
        dataClick(expandableType.entity(), expandedType)
    }

    open inner class PViewHolder(itemView: View) : GenericBindHolder<ItemProductBrandLayoutBinding, Entity>(itemView) {
        /**
         * Set by the outer adapter before binding; it decides both the static arrow rotation and
         * the direction of animateArrow.
         */
        private var expanded = false
        private var boundEntity: Entity? = null

        /**
         * Brands get a 96 dp wide row and other entities 84 dp. The strip takes 60% of the
         * footer's measured width, so a 150 px footer yields a 90 px strip.
         */
        private fun updateRootWidth(self: PViewHolder, entity: Entity) {
            self.binding.rootContainer.updateLayoutParams<ViewGroup.LayoutParams> {
                width = dp(if (entity is ProductBrand) 96 else 84)
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            self.binding.titleBackground.updateLayoutParams<ViewGroup.LayoutParams> {
                width = (binding.footerLayout.width * 0.6).toInt()
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }

        private fun updateArrowRotation(self: PViewHolder, animation: ValueAnimator) {
            self.binding.arrowView.rotation = animation.animatedValue as Float
        }

        override fun bindData(data: Entity) {
            val theme = ThemeManager.getInstance()
            boundEntity = data

            // The footer has no measured width before layout, so the resize waits until the root
            // container is laid out.
            runWhenLaidOut(binding.rootContainer) {
                updateRootWidth(this, data)
            }

            binding.titleText.text = data.title
            val isBrand = data is ProductBrand

            val parentSelected = selectedParentPosition == absoluteAdapterPosition
            val brand = data as? ProductBrand
            // True for any ProductBrand with a non-null child list, whether or not a child is
            // selected. Such a group, when selected, shows the arrow instead of the indicator and
            // gradient.
            val childSelected = brand?.childList != null


            // A selected group without children gets the selected colour. A selected group with
            // children gets the normal colour, leaving the highlight to the child. Any unselected
            // group gets the primary colour.
            val textColor = when {
                parentSelected && !childSelected -> theme.selectedTextColor()
                parentSelected && childSelected -> theme.normalTextColor()
                else -> theme.primaryTextColor()
            }
            binding.titleText.setTextColor(textColor)
            binding.arrowView.imageTintList = ColorStateList.valueOf(theme.primaryTextColor())
            binding.arrowView.isVisible = childSelected && parentSelected
            binding.arrowView.rotation = if (expanded) 0F else 180F
            binding.indicatorView.isVisible = parentSelected && !childSelected
            // Brand titles are start-aligned with 12 dp start padding; other entities are centred
            // with no start padding.
            binding.footerLayout.gravity = if (isBrand) {
                Gravity.START
            } else {
                Gravity.CENTER_HORIZONTAL
            }
            binding.footerLayout.setPadding(
                if (isBrand) {
                    dp(12)
                } else 0,
                dp(12),
                dp(0),
                dp(12)
            )

            binding.titleText.typeface = Typeface.defaultFromStyle(
                if (parentSelected) {
                    Typeface.BOLD
                } else {
                    Typeface.NORMAL
                }
            )

            // A new drawable is built on each bind; it fades from the given colour on the left to
            // transparent on the right.
            val tintBrush = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(Color.parseColor("#190F9D58"), Color.TRANSPARENT)
            )

            binding.titleBackground.background = if (parentSelected && !childSelected) {
                tintBrush
            } else {
                null
            }
            binding.rootContainer.setBackgroundColor(
                if (parentSelected) {
                    theme.highlightBackgroundColor()
                } else theme.normalBackgroundColor()
            )

            // Applies the pending binding changes immediately instead of on the next frame.
            binding.executePendingBindings()
        }

        /**
         * Rotates from 180 to 0 when expanded is true, and from 0 to 180 otherwise, easing out.
         * Each frame writes the animated value into arrowView.rotation.
         */
        fun animateArrow() {
            ValueAnimator.ofFloat(
                if (expanded) 180F else 0F,
                if (expanded) 0F else 180F,
            ).also {
                it.interpolator = DecelerateInterpolator()
            }.also {
                it.addUpdateListener { value ->
                    updateArrowRotation(this, value)
                }
            }.start()
        }

        fun setExpanded(isExpended: Boolean) {
            // Only stores the flag; the next bindData or animateArrow call reads it.
            expanded = isExpended
        }
    }

    inner class CViewHolder(itemView: View) : GenericBindHolder<ItemProductBrandLeftItemBinding, Entity>(itemView) {

        /**
         * The strip width is 60% of the divider's measured width, so it is set only after layout.
         */
        private fun updateTitleWidth(self: CViewHolder) {
            self.binding.titleBackground.updateLayoutParams<ViewGroup.LayoutParams> {
                width = (self.binding.divider.width * 0.6).toInt()
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }

        override fun bindData(data: Entity) {
            val theme = ThemeManager.getInstance()
            binding.titleView.text = data.title

            // Compares the shared child selection with this holder's position inside its own child
            // list.
            val childSelected = selectedChildPosition == absoluteAdapterPosition

            binding.indicatorView.isVisible = childSelected

            binding.titleView.setTextColor(
                if (childSelected) theme.selectedTextColor() else theme.normalTextColor()
            )

            val tintBrush = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(Color.parseColor("#190F9D58"), Color.TRANSPARENT)
            )

            // 等待 titleView 布局完毕后再设置 titleBackground 的宽度
            runWhenLaidOut(binding.titleView) {
                updateTitleWidth(this)
            }

            binding.titleBackground.background = if (childSelected) tintBrush else null
            // The divider always uses the highlight colour, whatever the selection.
            binding.divider.setBackgroundColor(theme.highlightBackgroundColor())
            binding.executePendingBindings()
        }
    }
}
