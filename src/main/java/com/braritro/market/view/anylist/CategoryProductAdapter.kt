/*
 * Shows a flat list of products grouped by category and lets the user drag rows within a category
 * or into another one. Rows of one category stay next to each other in `items`, in the order of
 * `categories`. A row whose product title is empty acts as the placeholder for a category with no
 * products. During a drag, `onItemMove` rewrites the dragged row's category, hides or restores
 * placeholders and asks the decoration to highlight the hovered category. `onDragFinished` must
 * then be called to clear that state and put each category back to exactly one placeholder or real
 * rows.
 */
package com.braritro.market.view.anylist

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import java.util.Collections

/**
 * Complex adapter for managing categorized RecyclerView with drag-drop functionality.
 * Features:
 * - Category grouping
 * - Drag-drop within and across categories
 * - Category highlighting via decoration
 * - Item editing
 * - Add product button
 */
class CategoryProductAdapter(
    val items: MutableList<AdapterItem>,
    val categories: List<CategoryInfo>,
    private val onStartDrag: (RecyclerView.ViewHolder) -> Unit,
    private val onDeleteItem: (Int) -> Unit,
    private val onAddProduct: (String) -> Unit,
    private val onEditItem: (AdapterItem, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set only by attach and detach, so it is null whenever the adapter is not attached to a list.
     */
    var recyclerView: RecyclerView? = null
        private set
    /**
     * Last category passed to `setHighlightCategoryId`. It is cleared when hovering returns to the
     * origin category and when a drag finishes.
     */
    private var highlightCategoryId: String? = null
    // 正在执行拖拽的原始分类 ID
    private var dragOriginCategoryId: String? = null
    // 当前悬浮的目标分类 ID（可能与 dragOrigin 不同）
    private var hoverCategoryId: String? = null
    private var dragTargetPosition: Int = RecyclerView.NO_POSITION
    private var dragTargetItem: AdapterItem? = null

    /**
     * Created once on the first attach and reused on later attaches.
     */
    private var categoryDecoration: CategoryItemDecoration? = null

    // 拖拽期间占位项被临时隐藏的分类集合
    private val emptyPlaceholderCategories = mutableSetOf<String>()

    /**
     * Copies the set before clearing it, so each rebind triggered here finds the category no
     * longer hidden and shows its placeholder again.
     */
    private fun flushPendingPlaceholders() {
        if (emptyPlaceholderCategories.isNotEmpty()) {
            val changed = emptyPlaceholderCategories.toList()
            emptyPlaceholderCategories.clear()
            changed.forEach { notifyPlaceholderChanged(it) }
        }
    }

    private fun firstIndexOfCategory(categoryId: String): Int =
        items.indexOfFirst { it.categoryId == categoryId }

    private fun lastIndexOfCategory(categoryId: String): Int =
        items.indexOfLast { it.categoryId == categoryId }

    /**
     * Counts rows of the same category across the whole list, not just the neighbouring run. For
     * example, with items A,B,A,A and position 3 the loop passes A at 0 and A at 2, then returns
     * 2.
     */
    private fun positionInCategory(position: Int): Int {
        val catId = items[position].categoryId
        var index = 0
        for (i in items.indices) {
            if (items[i].categoryId == catId) {
                if (i == position) return index
                index++
            }
        }
        // Reached only if `position` is never met, which the loop cannot miss for an in-range
        // index.
        return 0
    }

    private fun countCategoryItems(position: Int): Int {
        val catId = items[position].categoryId
        return items.count { it.categoryId == catId }
    }

    /**
     * The placeholder is removed only when the category has at least one other row, meaning a real
     * product has joined it.
     */
    private fun removeExtraPlaceholder(categoryId: String) {
        val matchingItems = items.filter { it.categoryId == categoryId }
        if (matchingItems.size > 1) {
            val placeholderIndex = items.indexOfFirst {
                it.categoryId == categoryId && it.productInfo.title.isEmpty()
            }
            if (placeholderIndex != -1) {
                items.removeAt(placeholderIndex)
                notifyItemRemoved(placeholderIndex)
            }
        }
    }

    /**
     * Does nothing if the category still has any row, so a category gets a placeholder only when
     * it would otherwise vanish.
     */
    private fun insertPlaceholderForCategory(categoryId: String) {
        val remaining = items.filter { it.categoryId == categoryId }
        if (remaining.isNotEmpty()) return
        val placeholderItem = AdapterItem(
            ProductInfo(
                id = "placeholder_$categoryId",
                entityId = "",
                entityType = "",
                cardId = "",
                title = ""
            ),
            categoryId = categoryId
        )
        // The slot is the index of the first row whose category comes later in `categories`, or
        // the end of the list if there is none. For example, with categories [A,B,C] and rows
        // A,A,C, a placeholder for B has catIdx 1, and the loop stops at i=2 where C has index 2,
        // so it is inserted at 2.
        val catIds = categories.map { it.id }
        val catIdx = catIds.indexOf(categoryId)
        var insertAt = items.size
        for (i in items.indices) {
            val ci = catIds.indexOf(items[i].categoryId)
            if (ci > catIdx) {
                insertAt = i
                break
            }
        }
        items.add(insertAt, placeholderItem)
        notifyItemInserted(insertAt)
    }

    /**
     * Compares only with the adjacent row, so it relies on categories staying contiguous.
     */
    private fun isFirstInCategory(position: Int): Boolean {
        if (position == 0) return true
        val currentCategoryId = items[position].categoryId
        val previousCategoryId = items[position - 1].categoryId
        return currentCategoryId != previousCategoryId
    }

    private fun isLastInCategory(position: Int): Boolean {
        if (position >= items.size - 1) return true
        val currentCategoryId = items[position].categoryId
        val nextCategoryId = items[position + 1].categoryId
        return currentCategoryId != nextCategoryId
    }

    // 刷新分类内从第一个到最后一个项目
    private fun notifyCategoryChanged(categoryId: String) {
        // Covers the span from the first to the last row of the category, so every row's
        // first/last flags and counts are refreshed.
        val first = firstIndexOfCategory(categoryId)
        val last = lastIndexOfCategory(categoryId)
        if (first != -1 && last != -1 && first <= last) {
            for (p in first..last) notifyItemChanged(p)
        }
    }

    // 刷新分类的占位项
    private fun notifyPlaceholderChanged(categoryId: String) {
        val idx = items.indexOfFirst { it.categoryId == categoryId && it.productInfo.title.isEmpty() }
        if (idx != -1) notifyItemChanged(idx)
    }

    /**
     * Every row uses the same layout; placeholders are told apart by an empty title at bind time.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AnythingItem) {
            val item = items[position]
            val category = categories.find { it.id == item.categoryId }

            // 检查是否是每个类别的第一个或最后一个项目
            val isFirst = isFirstInCategory(position)
            val isLast = isLastInCategory(position)

            // Both values are recomputed on each bind by scanning `items`, so binding a row costs
            // time proportional to the list length.
            val categoryCount = countCategoryItems(position)
            val positionInCategory = positionInCategory(position)

            val isPlaceholder = item.productInfo.title.isEmpty()
            // 拖拽期间被隐藏的占位项：不占高度且不可见
            if (isPlaceholder && emptyPlaceholderCategories.contains(item.categoryId)) {
                holder.itemView.layoutParams = holder.itemView.layoutParams?.apply {
                    height = 0
                }
                holder.itemView.visibility = View.INVISIBLE
                holder.itemView.setOnClickListener(null)
                holder.itemView.isClickable = false
            } else {
                // 恢复普通布局参数
                holder.itemView.layoutParams = holder.itemView.layoutParams?.apply {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                holder.itemView.visibility = View.VISIBLE
            }
            holder.bindContent(item, position, isFirst, isLast, categoryCount, positionInCategory)

            // 设置拖拽手柄
            if (!isPlaceholder) {
                // On touch-down the placeholder is inserted before the drag starts, so a category
                // whose only product is being dragged keeps a row. Returning false leaves the
                // gesture to the touch helper.
                holder.dragHandle.setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        // 拖拽开始时，若拖拽项是该分类唯一的项目，则为该分类插入占位项
                        insertPlaceholderAt(holder.bindingAdapterPosition)
                        onStartDrag(holder)
                    }
                    false // 让 ItemTouchHelper 处理触摸事件
                }
            } else {
                holder.dragHandle.setOnTouchListener(null)
            }

            // 设置编辑按钮
            holder.editButton.setOnClickListener {
                // The position is read at click time because the position passed to bind can be
                // out of date after moves.
                val adapterPosition = holder.bindingAdapterPosition
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    onEditItem(item, adapterPosition)
                }
            }

            holder.productNoteCompose.setOnClickListener {
                val adapterPosition = holder.bindingAdapterPosition
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    onEditItem(item, adapterPosition)
                }
            }

            // 设置删除按钮
            holder.deleteButton.setOnClickListener {
                val adapterPosition = holder.bindingAdapterPosition
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    onDeleteItem(adapterPosition)
                }
            }

            // 设置添加商品文本
            holder.addProductText.setOnClickListener {
                // Tapping the add text passes the category found at bind time; nothing happens if
                // the row's category is not in `categories`.
                val cat = category
                if (cat != null) {
                    onAddProduct(cat.id)
                }
            }

            // The whole placeholder row acts as an add-product button for its category, while real
            // rows clear any listener left from an earlier binding.
            if (isPlaceholder) {
                holder.itemView.setOnClickListener {
                    val cat = category
                    if (cat != null) {
                        onAddProduct(cat.id)
                    }
                }
                holder.itemView.isClickable = true
            } else {
                holder.itemView.setOnClickListener(null)
                holder.itemView.isClickable = false
            }
        }
    }

    /**
     * The placeholder goes directly after the dragged row and its category is marked hidden, so it
     * takes no space until `onDragFinished` flushes the hidden set.
     */
    private fun insertPlaceholderAt(position: Int) {
        if (position < 0 || position >= items.size) return
        val current = items[position]
        // 若当前拖拽的是占位项，不处理
        if (current.productInfo.title.isEmpty()) return
        val catId = current.categoryId
        val all = items.filter { it.categoryId == catId }
        // 仅当拖拽项是该分类唯一的项目（且没有占位项）时才插入
        val hasPlaceholder = all.any { it.productInfo.title.isEmpty() }
        // Skipped when the category already has a placeholder or more than one row, so a category
        // never gets two placeholders from this path.
        if (all.size == 1 && !hasPlaceholder) {
            val placeholder = AdapterItem(
                ProductInfo(
                    id = "placeholder_$catId",
                    entityId = "",
                    entityType = "",
                    cardId = "",
                    title = ""
                ),
                categoryId = catId
            )
            val insertPos = position + 1
            if (insertPos <= items.size) {
                items.add(insertPos, placeholder)
                emptyPlaceholderCategories.add(catId)
                notifyItemInserted(insertPos)
            }
        }
    }

    /**
     * Removing before adding keeps a second attach from registering the same decoration instance
     * twice.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        if (categoryDecoration == null) {
            categoryDecoration = CategoryItemDecoration(this)
        }
        // 移除可能存在的旧实例，然后添加新实例
        categoryDecoration?.let { recyclerView.removeItemDecoration(it) }
        categoryDecoration?.let { recyclerView.addItemDecoration(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_world_card_anything_item_new, parent, false)
        // The holder gets the category list and this adapter, so it can work out category details
        // while binding.
        return AnythingItem(view, categories, this)
    }

    override fun getItemCount(): Int = items.size

    /**
     * The decoration is kept, not discarded, so a later attach reuses the same instance.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // 移除装饰项
        categoryDecoration?.let { recyclerView.removeItemDecoration(it) }
        this.recyclerView = null
    }

    /**
     * 处理项目移动
     */
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // Out-of-range positions return false and leave the list and all drag state untouched.
        if (fromPosition < 0 || fromPosition >= items.size || toPosition < 0 || toPosition >= items.size) {
            return false
        }

        val fromItem = items[fromPosition]
        val toItem = items[toPosition]
        val toCategory = toItem.categoryId
        val fromRealCategory = fromItem.categoryId // 原状态所属分类（未被改写前）

        // 初始化原始分类（首次移动）
        if (dragOriginCategoryId == null) {
            dragOriginCategoryId = fromRealCategory
        }

        // 记录悬浮目标
        dragTargetPosition = toPosition
        dragTargetItem = toItem

        // 处理高亮逻辑：悬浮目标分类与原始分类不同才高亮目标；同分类则取消高亮
        val samePosOrCat = fromRealCategory == toCategory
        val origin = dragOriginCategoryId
        // The target category is highlighted only when it differs from the origin. When the hover
        // moves on, the previous hover's placeholder is shown again, unless that category is the
        // origin.
        if (origin != null && toCategory != origin) {
            if (hoverCategoryId != toCategory) {
                val prevHover = hoverCategoryId
                if (prevHover != null && prevHover != dragOriginCategoryId && emptyPlaceholderCategories.contains(prevHover)) {
                    emptyPlaceholderCategories.remove(prevHover)
                    notifyPlaceholderChanged(prevHover)
                }
                hoverCategoryId = toCategory
                // The decoration is updated only when the hovered category changes, not on every
                // move within it.
                categoryDecoration?.setHighlightedCategory(toCategory)
            }
        } else if (hoverCategoryId != null) {
            // 悬浮回到原始分类
            hoverCategoryId = null
            highlightCategoryId = null
            categoryDecoration?.setHighlightedCategory(null)
        }

        // 修改项目所属分类（如果进入新分类）
        if (!samePosOrCat) {
            // 离开旧分类时，恢复其被隐藏的占位项
            if (emptyPlaceholderCategories.contains(fromRealCategory)) {
                emptyPlaceholderCategories.remove(fromRealCategory)
                val idx = items.indexOfFirst { it.categoryId == fromRealCategory && it.productInfo.title.isEmpty() }
                if (idx != -1) notifyItemChanged(idx)
            }
            // 进入目标分类时，如果其含有占位项，则隐藏该占位项
            val toAlready = items.filter { it.categoryId == toCategory }
            if (toAlready.isNotEmpty() && toAlready.any { it.productInfo.title.isEmpty() }) {
                if (!emptyPlaceholderCategories.contains(toCategory)) {
                    emptyPlaceholderCategories.add(toCategory)
                    val idx = items.indexOfFirst { it.categoryId == toCategory && it.productInfo.title.isEmpty() }
                    if (idx != -1) notifyItemChanged(idx)
                }
            }
            // The dragged row is replaced with a copy carrying the target category before it is
            // shifted. Its product is kept and only the category changes.
            items[fromPosition] = AdapterItem(fromItem.productInfo, toCategory)
        }

        // 交换位置
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(items, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(items, i, i - 1)
            }
        }
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    /**
     * 设置要高亮的分类
     */
    fun setHighlightCategoryId(categoryId: String?) {
        // Returns early when the value is unchanged. Setting the origin category or null clears
        // the hover highlight instead of setting it.
        if (highlightCategoryId != categoryId) {
            highlightCategoryId = categoryId
            // 手动设置高亮（未经拖动触发）
            if (categoryId != null && categoryId != dragOriginCategoryId) {
                if (hoverCategoryId != categoryId) {
                    hoverCategoryId = categoryId
                    categoryDecoration?.setHighlightedCategory(categoryId)
                }
            } else if (hoverCategoryId != null) {
                hoverCategoryId = null
                categoryDecoration?.setHighlightedCategory(null)
            }
        }
    }

    /**
     * 获取分类装饰项
     */
    fun getCategoryDecoration(): CategoryItemDecoration? = categoryDecoration

    /**
     * 获取当前高亮的分类ID
     */
    fun getHighlightCategoryId(): String? = hoverCategoryId

    /**
     * 移动项目（便捷方法）
     */
    fun moveItem(fromPosition: Int, toPosition: Int): Boolean {
        // Same checks and effects as `onItemMove`.
        return onItemMove(fromPosition, toPosition)
    }

    /**
     * 结束拖拽：重置拖拽状态，移除目标分类多余的占位项，恢复被隐藏的占位项，
     * 为变空的原始分类插入占位项，并刷新原始分类与目标分类。
     */
    fun onDragFinished(originalFromPosition: Int, finalToPosition: Int) {
        // Highlight and drag context are cleared first, while `origin` keeps the drag's starting
        // category for the cleanup below.
        hoverCategoryId = null
        highlightCategoryId = null
        categoryDecoration?.setHighlightedCategory(null)
        // 记录 & 重置拖拽上下文
        val origin = dragOriginCategoryId
        dragTargetPosition = RecyclerView.NO_POSITION
        dragTargetItem = null
        dragOriginCategoryId = null

        if (finalToPosition in items.indices) {
            val targetCategoryId = items[finalToPosition].categoryId
            if (targetCategoryId != null) {
                // The order matters. An extra placeholder in the target category is removed,
                // hidden placeholders are shown again, and then the origin gets a placeholder if
                // the drag emptied it.
                removeExtraPlaceholder(targetCategoryId)
            }
            flushPendingPlaceholders()
            if (origin != null) {
                insertPlaceholderForCategory(origin)
            }
            // Posted, so the category refreshes run after the current pass instead of inside it.
            // The target category is skipped when it equals the origin, avoiding a double refresh.
            recyclerView?.post {
                if (origin != null) notifyCategoryChanged(origin)
                if (targetCategoryId != origin) notifyCategoryChanged(targetCategoryId)
            }
        } else {
            // Fall back to full refresh if indices are invalid
            flushPendingPlaceholders()
            if (origin != null) {
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Placeholder rows cannot be deleted this way; the call returns without any change.
     */
    fun removeItemAt(position: Int) {
        if (position !in items.indices) return
        val item = items[position]
        val catId = item.categoryId
        if (item.productInfo.title.isEmpty()) return
        items.removeAt(position)
        notifyItemRemoved(position)

        val remainingInCategory = items.filter { it.categoryId == catId }
        // When the last product of a category is removed, a placeholder is inserted in that
        // category's slot, using the same ordering scan as `insertPlaceholderForCategory`.
        if (remainingInCategory.isEmpty()) {
            val placeholderItem = AdapterItem(
                product = ProductInfo(
                    id = "placeholder_$catId",
                    entityId = "",
                    entityType = "",
                    cardId = "",
                    title = ""
                ),
                categoryId = catId
            )
            val catIds = categories.map { it.id }
            val catIdx = catIds.indexOf(catId)
            var insertAt = items.size
            for (i in items.indices) {
                val idx = catIds.indexOf(items[i].categoryId)
                if (idx > catIdx) {
                    insertAt = i
                    break
                }
            }
            items.add(insertAt, placeholderItem)
            notifyItemInserted(insertAt)
            return
        } else {
            // Otherwise the remaining rows of the category are rebound, because their first/last
            // flags, count and index may have changed.
            val first = items.indexOfFirst { it.categoryId == catId }
            val last = items.indexOfLast { it.categoryId == catId }
            if (first != -1 && last != -1 && first <= last) {
                for (p in first..last) notifyItemChanged(p)
            }
        }
    }

    companion object
}
