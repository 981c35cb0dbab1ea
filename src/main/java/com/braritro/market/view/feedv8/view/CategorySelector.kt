/*
 * Shows a dialog with a two-column grid of categories and reports the tapped one to a callback
 * before dismissing the dialog. The item under the finger is drawn as selected while it is
 * pressed. The adapter draws every item through bindItemStyle. It highlights the item whose id
 * equals selectedId while a press is in progress, and otherwise the one equal to selectId. The
 * touch handler sets and clears selectedId and redraws the previously selected row. It always
 * returns false, so the click listener still fires and runs the callback and dismissal.
 */
package com.braritro.market.view.feedv8.view

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.extend.applyBackgroundStyle
import com.braritro.market.util.DialogUtil
import com.braritro.market.util.DrawableUtils
import com.braritro.market.util.ResourceUtils

class CategorySelector {
    /**
     * Items are matched by id; title is only displayed.
     */
    data class Category(val id: String, val title: String)

    /**
     * If selectId matches no category, no item starts highlighted.
     */
    fun showCategoryDialog(
        activity: Activity,
        selectId: String,
        categoryRows: List<Category>,
        callback: (Category) -> Unit
    ) {
        val recycyclerView = RecyclerView(activity).apply {
            layoutManager = GridLayoutManager(activity, 2)
            setPadding(
                DimensionUtils.dpToPxInt(12),
                DimensionUtils.dpToPxInt(28),
                DimensionUtils.dpToPxInt(12),
                DimensionUtils.dpToPxInt(28)
            )
            // With clipping off, items scroll into the 28dp top and bottom padding instead of
            // being cut at its edge.
            clipToPadding = false
            clipChildren = false

            background = GradientDrawable().apply {
                setColor(ThemeManager.getTheme().dialogBackgroundColor)
                // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the top two corners are rounded, by 8dp.
                cornerRadii = floatArrayOf(
                    DimensionUtils.dpToPxFloat(8),
                    DimensionUtils.dpToPxFloat(8),
                    DimensionUtils.dpToPxFloat(8),
                    DimensionUtils.dpToPxFloat(8),
                    0f, 0f,
                    0f, 0f
                )
            }
        }
        /**
         * The returned function closes the dialog and is called after the callback in onItemClick.
         */
        val dismiss = DialogUtil.showDialog(activity, recycyclerView, true)

        recycyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // Id of the item being pressed, or null when no press is in progress; while set, it
            // overrides selectId for every row that is bound.
            private var selectedId: String? = null
            override fun getItemCount(): Int {
                return categoryRows.size
            }

            @SuppressLint("ClickableViewAccessibility")
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // onCreateViewHolder is the only source of holders and returns SimpleViewHolder,
                // so this cast holds.
                holder as SimpleViewHolder
                val category = categoryRows[position]
                val container = holder.itemView as FrameLayout
                // The TextView is the container's only child, added in onCreateViewHolder.
                val textView = container.getChildAt(0) as TextView
                textView.text = category.title
                bindItemStyle(selectId, category, textView, activity, container, activity)
                container.applyBackgroundStyle(radius = DimensionUtils.dpToPx(4))

                // handleTouch returns false in every branch, so the touch is not consumed and the
                // click listener below still receives the tap.
                container.setOnTouchListener { view, event ->
                    handleTouch(
                        category,
                        selectId,
                        categoryRows,
                        container,
                        textView,
                        activity,
                        activity,
                        view,
                        event
                    )
                }
                // Delivers the category before dismissing, so the caller sees the choice even
                // though the dialog is closing.
                container.setOnClickListener { v ->
                    onItemClick(callback, category, dismiss, v)
                }
            }

            // While an unselected item is pressed it is shown as selected and the current selection is redrawn.
            private fun handleTouch(
                category: Category,
                selectId: String,
                categoryRows: List<Category>,
                container: FrameLayout,
                textView: TextView,
                activity: Activity,
                activity1: Activity,
                view: View,
                event: MotionEvent
            ) = if (category.id == selectId) {
                // Pressing the item that is already selected changes no styling.
                false
            } else {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // For example, with selectId "b" and a press on "c": selectedId becomes
                        // "c", this row is drawn white on the accent colour, and row "b" is
                        // rebound with useId "c", so it drops to theme colours.
                        selectedId = category.id
                        bindItemStyle(selectId, category, textView, activity, container, activity1)
                        val position = categoryRows.indexOfFirst { it.id == selectId }
                        notifyItemChanged(position)
                        false
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // On release or cancel the override is cleared and row "b" is rebound as
                        // selected again.
                        selectedId = null
                        val position = categoryRows.indexOfFirst { it.id == selectId }
                        notifyItemChanged(position)
                        // Posted so the pressed row is restored to its unselected look after the
                        // current touch event has been handled.
                        container.post {
                            refreshItem(selectId, category, textView, activity, container, activity1)
                        }
                        false
                    }

                    else -> false
                }
            }

            private fun onItemClick(
                callback: (Category) -> Unit,
                category: Category,
                dismiss: () -> Unit,
                v: View
            ) {
                callback(category)
                dismiss()
            }

            private fun refreshItem(
                selectId: String,
                category: Category,
                textView: TextView,
                activity: Activity,
                container: FrameLayout,
                activity1: Activity
            ) {
                bindItemStyle(selectId, category, textView, activity, container, activity1)
            }

            private fun bindItemStyle(
                selectId: String,
                category: Category,
                textView: TextView,
                activity: Activity,
                container: FrameLayout,
                activity1: Activity

            ) {
                // The in-progress press wins; with no press, the dialog's initial selection is
                // used.
                val useId = selectedId ?: selectId

                if (useId == category.id) {
                    textView.setTextColor(Color.WHITE)
                } else {
                    textView.setTextColor(ThemeManager.getTheme().primaryTextColor)
                }

                // The background is replaced on every bind, so a recycled holder never keeps
                // another item's colour.
                container.background =
                    DrawableUtils.createRoundedDrawable(
                        activity1,
                        if (useId == category.id) {
                            ThemeManager.getTheme().accentColor
                        } else {
                            ResourceUtils.getThemeColor(activity, R.attr.cardBackgroundColor)
                        },
                        4,
                        4,
                        4,
                        4
                    )
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                // Rows fill their grid column's width and are 40dp tall, with 12dp side and 8dp
                // vertical margins.
                val container = FrameLayout(activity).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DimensionUtils.dpToPxInt(40)
                    ).apply {
                        setMargins(
                            DimensionUtils.dpToPxInt(12),
                            DimensionUtils.dpToPxInt(8),
                            DimensionUtils.dpToPxInt(12),
                            DimensionUtils.dpToPxInt(8),
                        )
                    }
                }

                val textView = TextView(activity).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    gravity = Gravity.CENTER
                }

                container.addView(textView)

                return SimpleViewHolder(container)
            }

        }
        /**
         * Posted so it runs after the dialog has placed the list in its parent. The parent must be
         * a FrameLayout, or the cast throws. Removing the parent's background leaves only the
         * list's top-rounded background visible.
         */
        recycyclerView.post {
            clearBackground(recycyclerView)
        }
    }

    private fun clearBackground(recycyclerView: RecyclerView) {
        (recycyclerView.parent as FrameLayout).background = null
    }

    class SimpleViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
