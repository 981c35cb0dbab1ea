/*
 * Shows a reorderable list of product cards, where an entry with an empty title is drawn as an
 * add-product placeholder and every other entry as an editable card. The adapter changes the
 * caller's list directly. Drag moves shift entries through it by adjacent swaps, and removals
 * delete from it, each followed by the matching notify call. Card holders pass drag, edit and
 * delete requests to the constructor callbacks using their current adapter position. Placeholder
 * holders only pass a tap to the add callback.
 */
package com.braritro.market.view.anylist

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.unit.sp
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.ItemProductCategoryDragBinding
import com.braritro.market.databinding.ItemProductPlaceholderBinding
import com.braritro.market.imageloader.ImageLoader
import com.braritro.market.widget.compose.ProductCommentText
import java.util.Collections

/**
 * 可拖拽排序的作品展示适配器
 * 支持拖拽手柄交换位置
 */
class ProductDragAdapter(
    private val items: MutableList<ProductInfo>,
    private val onStartDrag: (RecyclerView.ViewHolder) -> Unit,
    private val onDeleteItem: (Int) -> Unit,
    private val onAddProduct: () -> Unit,
    private val onEditItem: (ProductInfo, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * onCreateViewHolder checks this same 0 or 1, so only an empty title gives the placeholder
     * layout; a title of only spaces still gives a card.
     */
    override fun getItemViewType(position: Int): Int {
        // 有内容的 item（title 非空）为类型 1，占位符为类型 0
        return if (items[position].title.isEmpty()) 0 else 1
    }

    override fun getItemCount(): Int = items.size

    // 处理拖拽排序交换位置
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // Moves the entry one slot at a time, so every entry between the two positions shifts by
        // one. For example, moving from 1 to 3 swaps (1,2) then (2,3), which puts the old entries
        // 2 and 3 at 1 and 2. Equal positions run no swap.
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(items, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(items, i, i - 1)
            }
        }
        // The list is reordered before this call, so the notification matches the data; the method
        // always returns true.
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    /**
     * Removes from the shared list and then notifies; a position outside the list throws from
     * removeAt before any notification is sent.
     */
    fun removeItem(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * The binding is public so onBindViewHolder can attach listeners to the buttons after bind has
     * set up the views.
     */
    class ProductViewHolder(val binding: ItemProductCategoryDragBinding) 
        : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ProductInfo) {
            // Converts the dp values below to pixels; at density 2, the 16dp and 8dp padding
            // become 32px and 16px and the 1dp stroke becomes 2px.
            val density = itemView.context.resources.displayMetrics.density

            // 隐藏卡片标题/描述，正文由 composeView 渲染
            binding.addProductText.visibility = View.GONE
            binding.descText.visibility = View.GONE
            val layoutParams = binding.itemContainer.layoutParams
            // Margins are cleared only when the container sits in a FrameLayout; other layout
            // param types are left as they are.
            var fl = layoutParams as? android.widget.FrameLayout.LayoutParams
            var p = fl
            p?.let {
                it.leftMargin = 0
                it.topMargin = 0
                it.rightMargin = 0
                it.bottomMargin = 0
                it.marginStart = 0
                it.marginEnd = 0
                // 应用回 binding.itemContainer
                binding.itemContainer.layoutParams = it
            }
            // 设置 contentFrame padding
            val pad = (16 * density).toInt()
            val padVertical = (8 * density).toInt()
            binding.contentFrame.setPadding(pad, padVertical, pad, padVertical)
            // 设置标题文本
            binding.productName.text = item.title
            // 显示操作按钮
            binding.editButton.visibility = View.VISIBLE
            binding.deleteButton.visibility = View.VISIBLE
            binding.dragHandle.visibility = View.VISIBLE

            // 根据深色模式选择占位图
            val isDarkMode = ThemeManager.getInstance().isDarkMode
            // The loading placeholder follows the dark mode setting at the moment of binding.
            val drawableId = if (isDarkMode) R.drawable.ic_edit_dark else R.drawable.ic_edit_light
            ImageLoader.with(itemView.context)
                .load(item.imageUrl)
                .placeholder(drawableId)
                .into(binding.productImage)
            // Clearing the tint lets the loaded image keep its own colors.
            binding.productImage.imageTintList = null

            // An empty comment shows a prompt text instead and is flagged to the composable as a
            // placeholder.
            val parsedContent = item.comment.ifEmpty { "说说你的评价" }
            val tagList = mutableListOf<String>()
            // Tags are split on commas, trimmed, and empty parts dropped, so " a, ,b" gives ["a",
            // "b"] and a blank string gives an empty list.
            if (item.tags.isNotBlank()) {
                tagList.addAll(item.tags.split(",").map { it.trim() }.filter { it.isNotEmpty() })
            }
            binding.productNoteCompose.visibility = View.VISIBLE
            val contentTextMain = parsedContent
            binding.productNoteCompose.setContent {
                // 渲染评价内容与标签，字体 12sp，行高 16sp
                ProductCommentText(
                    text = contentTextMain,
                    isPlaceholder = item.comment.isEmpty(),
                    fontSize = 12.sp,
                    lineHeight = 16.sp,
                    tagList = tagList
                )
            }
            binding.recyclerView.visibility = View.GONE

            // 动态样式 - 设置卡片样式
            val strokeColor = ThemeManager.getInstance().strokeColor
            val typedValue = android.util.TypedValue()
            // The card color comes from a theme attribute looked up by name, and typedValue.data
            // is used as the color.
            val cardBgAttr = itemView.context.resources
                .getIdentifier("contentBackgroundColor", "attr", itemView.context.packageName)
            itemView.context.theme.resolveAttribute(cardBgAttr, typedValue, true)
            val bgColor = typedValue.data

            // 设置卡片背景并添加描边
            val drawable = GradientDrawable().apply {
                setColor(bgColor)
                setStroke((1 * density).toInt(), strokeColor)
                setCornerRadius(8 * density)
            }
            binding.itemContainer.background = drawable
        }
    }

    class PlaceholderViewHolder(private val binding: ItemProductPlaceholderBinding) 
        : RecyclerView.ViewHolder(binding.root) {

        /**
         * Gives the placeholder the same look as product cards (theme background color, 1dp
         * stroke, 8dp corners), rebuilt on each bind.
         */
        fun applyBackground() {
            val density = itemView.context.resources.displayMetrics.density
            val strokeColor = ThemeManager.getInstance().strokeColor
            val bgColor = run {
                val typedValue = android.util.TypedValue()
                val cardBgAttr = itemView.context.resources
                    .getIdentifier("contentBackgroundColor", "attr", itemView.context.packageName)
                itemView.context.theme.resolveAttribute(cardBgAttr, typedValue, true)
                typedValue.data
            }

            val drawable = GradientDrawable().apply {
                setColor(bgColor)
                setStroke((1 * density).toInt(), strokeColor)
                // 与 card 保持一致的圆角 (8dp)
                setCornerRadius(8 * density)
            }
            binding.container.background = drawable
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Read for both holder kinds, but only product cards use it.
        val item = items[position]
        // 占位符
        if (holder is PlaceholderViewHolder) {
            holder.applyBackground()
            // The whole placeholder row is the tap target for adding a product.
            holder.itemView.setOnClickListener {
                onAddProduct()
            }
            return
        }
        if (holder is ProductViewHolder) {
            holder.bind(item)
            // Clears any row click listener and clickability so only the buttons and the note area
            // react to taps.
            holder.itemView.setOnClickListener(null)
            holder.itemView.isClickable = false
            // Starts the drag when the finger goes down on the handle; returning false leaves the
            // event unconsumed.
            holder.binding.dragHandle.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    onStartDrag(holder)
                }
                false
            }
            // 点击 checkImage 编辑该 item
            holder.binding.editButton.setOnClickListener {
                // The position is read at click time, not bind time, so it follows moves and
                // removals. NO_POSITION, reported while the holder has no current adapter
                // position, skips the callback.
                val pos = holder.bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    onEditItem(item, pos)
                }
            }

            // 点击 composeView 也触发对 item 的修改（和 checkImage 一样）
            holder.binding.productNoteCompose.setOnClickListener {
                val pos = holder.bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    onEditItem(item, pos)
                }
            }

            // 点击删除图标回调删除该 item
            holder.binding.deleteButton.setOnClickListener {
                // The click removes nothing itself; it only hands the current position to the
                // callback.
                val pos = holder.bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    onDeleteItem(pos)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 0 inflates the placeholder layout; any other value inflates the product card.
        if (viewType == 0) {
            val binding = DataBindingUtil.inflate<ItemProductPlaceholderBinding>(
                LayoutInflater.from(parent.context),
                R.layout.item_product_placeholder,
                parent,
                false
            )
            return PlaceholderViewHolder(binding)
        }
        val binding = DataBindingUtil.inflate<ItemProductCategoryDragBinding>(
            LayoutInflater.from(parent.context),
            R.layout.item_product_category_drag,
            parent,
            false
        )
        return ProductViewHolder(binding)
    }
}
