package com.braritro.market.view.product.subdirectory

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.ItemProductBrandLayoutBinding
import com.braritro.market.databinding.ItemProductBrandLeftItemBinding
import com.braritro.market.viewholder.BindingViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 可展开的 RecyclerView 适配器
 * @param <ExpandedType> 为每个可展开底下的子项的类型示例：图片、String和其他等等
 * @param <ExpandableType> 为每个ExpandableType底下的元素(如：标题，View，Button)
 * @param <PVH> 为可展开 RecyclerView 的每个可展开项所允许的 ViewHolder。包含每个 ExpandableType 持有的元素 (例如：TextView)
 * @param <CVH> 为每个 ExpandableType 内部可展开 RecyclerView 中的子项的 ViewHolder。每个 ExpandedType （例如：图片视图）
 *
 * @see ExpandableGroup
 * @see ExpandingDirection
 */
abstract class ExpandableRecyclerViewAdapter<ExpandedType : Any, ExpandableType : ExpandableRecyclerViewAdapter.ExpandableGroup<out ExpandedType>, PVH : BindingViewHolder, CVH : BindingViewHolder>(
    private val mExpandableList: ArrayList<ExpandableType>,
    private val expandingDirection: ExpandingDirection
) : RecyclerView.Adapter<PVH>() {
    private val logTag = "ExpandableGroupAdapter"
    private var recyclerView: RecyclerView? = null
    /**
     * Guards the notify that follows the launched state change in applyExpansionState.
     */
    private var attached = false
    /**
     * Read only when shouldCollapseAllOnClick returns true.
     */
    private var allExpanded = false
    /**
     * -1 means no single group has been recorded as expanded.
     */
    private var expandedPosition = -1

    /**
     * 设置所有项是否展开
     */
    fun setAllExpanded(expanded: Boolean) {
        this.allExpanded = expanded
        applyExpansionState(mExpandableList, expanded)
    }

    /**
     * 展开或者收缩某一项
     *
     * @param expanded 是否展开
     * @param position 哪一项展开或者收缩
     */
    fun setExpanded(expanded: Boolean, position: Int) {
        applyExpansionState(mExpandableList, expanded, position)
    }

    private fun applyExpansionState(
        expandableList: List<ExpandableType>,
        expansionState: Boolean,
        position: Int = -1
    ) {
        // Only expand if the index is associated with a group.
        if (position in expandableList.indices && expansionState) {
            expandableList.getOrNull(position)?.expanded = true
            expandedPosition = position
            notifyItemChanged(position)
            return
        }
        // Collapsing a valid position only affects that group.
        if (position in expandableList.indices) {
            expandableList[position].expanded = false
            notifyItemChanged(position)
            return
        }
        (ThemeManager.getAppScope()).launch(Dispatchers.Main) {
            // All groups will be set to have the same expanded state.
            for (expandableGroup in expandableList) {
                expandableGroup.expanded = expansionState
            }
            // The notify call must run on the main thread. The attached check skips it once the
            // adapter has left its RecyclerView.
            withContext(Dispatchers.Main) {
                if (attached) {
                    notifyItemRangeChanged(0, itemCount)
                }
            }

        }
    }

    /**
     * 根据展开/收缩状态显示或隐藏子回收站视图
     *
     * @param expandableGroup 展开或者收缩
     * @param view            包含子 RecyclerView 的容器
     */
    private fun updateChildVisibility(expandableGroup: ExpandableType, view: View) {
        findChildRecyclerView(view)?.let {
            it.visibility = if (expandableGroup.expanded) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * 切换指定项的展开状态，并收缩之前展开的另一项
     *
     * @param position 要切换的项
     */
    private fun expandItem(position: Int) {
        val expandableGroup = mExpandableList[position]
        toggleExpanded(expandableGroup)
        notifyItemChanged(position)
        // -1 means no group has been recorded yet, so there is nothing to collapse.
        if (expandedPosition > -1 && expandedPosition != position) {
            val prevExpandedGroup = mExpandableList[expandedPosition]
            if (prevExpandedGroup.expanded) {
                prevExpandedGroup.expanded = false
                notifyItemChanged(expandedPosition)
            }
        }
        // This is recorded even when the toggle just collapsed this group. For example, clicking 2
        // twice leaves expandedPosition at 2 with group 2 collapsed. A later click on 4 then finds
        // group 2 already false and sends no extra notify for it.
        expandedPosition = position
    }

    /**
     * 收缩所有项
     */
    private fun collapseAll() {
        // This also resets allExpanded to false, not only the groups' flags.
        setAllExpanded(false)
    }

    /**
     * 查找展开组中的回收站视图。
     *
     * @param parent 父接口
     */
    private fun findChildRecyclerView(parent: View): RecyclerView? {
        // Only direct children are searched, and the first RecyclerView wins. A nested one is not
        // found.
        if (parent is ViewGroup && parent.childCount > 0) {
            for (index in 0 until parent.childCount) {
                if (parent.getChildAt(index) is RecyclerView) {
                    return parent.getChildAt(index) as RecyclerView
                }
            }
        }
        // On null, updateChildVisibility leaves the child list's visibility as it was.
        Log.e(logTag, "Recycler View for expanded items not found in parent layout.")
        return null
    }

    /**
     * 附加到 RecyclerView 时记录附加状态并设置 LinearLayoutManager。
     *
     * @param recyclerView 当前传入的父 Recycler View。
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        attached = true
        this.recyclerView = recyclerView
        // Any layout manager the host RecyclerView already had is replaced on attach.
        recyclerView?.layoutManager = LinearLayoutManager(recyclerView.context)
        Log.d(logTag, "Attached: $attached")
    }

    /**
     * 将回收站视图与适配器分离，使其不再引用 Recycler View。
     *
     * @param recyclerView 父布局中的回收站视图。
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        attached = false
        this.recyclerView = null
    }

    /**
     * 返回项目中的可展开组的数量。
     *
     * @return 可扩展组的总数。
     */
    override fun getItemCount(): Int = mExpandableList.size

    /**
     * 返回特定可展开组项目的行布局类型。
     *
     * @param position 获取布局类型的位置。
     */
    @LayoutRes
    override fun getItemViewType(position: Int): Int =
        R.layout.item_product_brand_layout

    /**
     * 点击父项时是否按 allExpanded 标志处理展开/折叠，否则只切换被点击的项。
     */
    protected open fun shouldCollapseAllOnClick(): Boolean = false

    /**
     * 设置 RecyclerView 子项的 LayoutManager。
     *
     * @param childRecyclerView 视图渲染子项时的 RecyclerView。
     */
    private fun configureChildLayoutManager(childRecyclerView: RecyclerView?) {
        childRecyclerView?.let {
            val layoutManager = LinearLayoutManager(it.context).apply {
                // Children stack vertically only for VERTICAL. Any other direction lays them out
                // horizontally.
                orientation = if (expandingDirection == ExpandingDirection.VERTICAL) {
                    LinearLayoutManager.VERTICAL
                } else {
                    LinearLayoutManager.HORIZONTAL
                }
            }
            it.layoutManager = layoutManager
        }
    }

    /**
     * 将 [PVH] 与传入的类型绑定。
     * @param parent   父接口
     * @param viewType
     * @return [PVH] 其中一项是可展开的。
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PVH {
        val parentPVH = createParentViewHolder(parent, viewType)
        // Every row uses one view type, so createParentViewHolder must return a holder whose
        // binding is ItemProductBrandLayoutBinding, or this cast throws.
        val binding = parentPVH.binding as ItemProductBrandLayoutBinding
        /** 设置子项的 LayoutManager */
        configureChildLayoutManager(binding.recyclerView)
        /** 确保项目正确扩展或折叠的点击监听器。 */
        binding.rootContainer.setOnClickListener {
            // The position is read at click time, not captured at creation, because a holder is
            // reused for different rows.
            val expandableGroup = mExpandableList[parentPVH.absoluteAdapterPosition]
            if (shouldCollapseAllOnClick()) {
                onGroupClicked(parentPVH.absoluteAdapterPosition)
            } else {
                toggleItem(expandableGroup, parentPVH.absoluteAdapterPosition)
            }
            // Runs after the toggle, so scrolling to the last row brings its newly shown children
            // into view.
            scrollToLastIfNeeded(parentPVH.absoluteAdapterPosition)
            onParentItemClicked(parentPVH, expandableGroup)
        }
        return parentPVH
    }

    /**
     * 将扩展状态从折叠切换为展开，反之亦然。
     *
     * @param expandableGroup 切换展开和折叠隐藏子项
     */
    private fun toggleExpanded(expandableGroup: ExpandableType) {
        expandableGroup.expanded = !expandableGroup.expanded
    }

    /**
     * 绑定对应位置的父项及其子项列表。
     */
    override fun onBindViewHolder(holder: PVH, position: Int) {
        val expandableGroup = mExpandableList[position]
        // A new child adapter is built on every bind, so it always reflects the group now at this
        // position.
        val childListAdapter =
            ChildListAdapter(expandableGroup, holder, position) { childView, type ->
                createChildViewHolder(childView, type)
            }

        val binding = holder.binding as ItemProductBrandLayoutBinding
        val childRecyclerView = binding.recyclerView
        childRecyclerView.adapter = childListAdapter
        // Visibility is derived only from the group's expanded flag. Any notifyItemChanged
        // therefore refreshes it through this rebind.
        updateChildVisibility(expandableGroup, binding.rootContainer)
        bindParentViewHolder(holder, expandableGroup, position)
    }

    /**
     * 根据子项的位置切换展开/折叠。
     *
     * @param expandableGroup 需要扩展的组。
     * @param position        要展开/折叠的组的位置。
     */
    private fun toggleItem(expandableGroup: ExpandableType, position: Int) {
        toggleExpanded(expandableGroup)
        // The rebind triggered here is what shows or hides the child list.
        notifyItemChanged(position)
    }

    /**
     * 点击最后一项时向下滚动，使展开的内容出现在视图中。
     *
     * @param position 要滚动到的项目。
     */
    private fun scrollToLastIfNeeded(position: Int) {
        // Only the last group triggers a scroll. Earlier groups expand in place.
        if (position == (mExpandableList.size - 1)) {
            recyclerView?.smoothScrollToPosition(position)
        }
    }

    /**
     * 根据 allExpanded 标志设置组展开和折叠状态的逻辑。
     *
     * @param position 需要展开或者折叠的组位置
     */
    private fun onGroupClicked(position: Int) {
        // When allExpanded is set, any click collapses every group and clears the flag. The next
        // click then goes through expandItem.
        if (allExpanded) {
            collapseAll()
        } else {
            expandItem(position)
        }
    }

    /**
     * 绑定父项 ViewHolder。
     *
     * @param parentViewHolder  父项的视图持有者
     * @param expandableType    可展开组
     * @param position          父项的位置
     */
    abstract fun bindParentViewHolder(
        parentViewHolder: PVH,
        expandableType: ExpandableType,
        position: Int
    )

    /**
     * 创建父项 ViewHolder。
     * @see [onCreateViewHolder].
     *
     * @param parent    父接口
     * @param viewType  布局标识
     */
    abstract fun createParentViewHolder(parent: ViewGroup, viewType: Int): PVH

    /**
     * 父项被点击后调用。
     *
     * @param expandableViewHolder  持有者
     * @param expandableType        可展开组
     */
    abstract fun onParentItemClicked(
        expandableViewHolder: BindingViewHolder,
        expandableType: ExpandableType
    )

    /**
     * 创建子 ViewHolder 以进行重用
     * @see [onCreateViewHolder].
     *
     * @param child     父接口
     * @param viewType  布局标识
     */
    abstract fun createChildViewHolder(child: ViewGroup, viewType: Int): CVH

    /**
     * 绑定子项视图。
     *
     * @param childViewHolder  子项的基本视图持有者
     * @param expandedType     指定位置的每个项目。
     * @param expandableType   子项的父组
     * @param position         子项的位置
     */
    abstract fun bindChildViewHolder(
        childViewHolder: CVH,
        expandedType: ExpandedType,
        expandableType: ExpandableType,
        position: Int
    )

    /**
     * 当子项被点击时调用。
     *
     * @param expandableViewHolder  扩展组的基本视图持有者
     * @param expandedViewHolder    扩展的子视图持有者
     * @param expandedType          被点击的子项
     * @param expandableType        子项的父项
     * @param childListAdapter      显示子项的适配器
     */
    abstract fun onChildClicked(
        expandableViewHolder: PVH,
        expandedViewHolder: CVH,
        expandedType: ExpandedType,
        expandableType: ExpandableType,
        childListAdapter: ChildListAdapter
    )

    /**
     * 子项列表的展开方向。
     */
    enum class ExpandingDirection {
        HORIZONTAL, VERTICAL
    }

    /**
     * 可展开的组，保存展开状态及其子项。
     *
     * @param <ExpandedType> 扩展视图项的类型。 (例如：String、Int...)
     */
    abstract class ExpandableGroup<ExpandedType> {
        var expanded: Boolean = false
        abstract val children: List<ExpandedType>
    }

    /**
     * 子回收站视图的适配器。
     * 当父项目展开时显示的子项目。
     */
    inner class ChildListAdapter(
        expandableGroup: ExpandableType,
        parentViewHolder: PVH,
        position: Int,
        onChildRowCreated: (ViewGroup, Int) -> CVH
    ) : RecyclerView.Adapter<CVH>() {
        private val parentGroup: ExpandableType = expandableGroup
        private val parentHolder: PVH = parentViewHolder
        private val parentPosition: Int = position
        private val childFactory: (ViewGroup, Int) -> CVH = onChildRowCreated
        /**
         * The children list reference is captured once. The adapter follows the group's list as it
         * was when this row was bound.
         */
        private val children: List<ExpandedType> = expandableGroup.children

        /**
         * 子列表的项目数。
         *
         * @return 子项数。
         */
        override fun getItemCount(): Int = children.size

        /**
         * 来自子ViewHolder创建的项目布局类型`CVH`.
         *
         * @param position 需要创建的位置[CVH] ViewHolder.
         * @return 返回“CVH”的布局。
         */
        @LayoutRes
        override fun getItemViewType(position: Int): Int =
            R.layout.item_product_brand_left_item

        /**
         * 通过布局填充视图并将布局设置到子项持有者上。
         * 在创建项目时设置侦听器。
         *
         * @param parent   父接口
         * @param viewType 使用此回收站视图创建视图持有者时提供的视图类型。
         * @return 新创建的 ViewHolder
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CVH {
            val childPVH = childFactory(parent, viewType)
            // createChildViewHolder must return a holder whose binding is
            // ItemProductBrandLeftItemBinding, or this cast throws.
            val binding = childPVH.binding as ItemProductBrandLeftItemBinding
            val childRowClickListener = binding.container
            childRowClickListener.setOnClickListener {
                // The child is looked up at click time by its current adapter position.
                onChildClicked(
                    parentHolder,
                    childPVH,
                    children[childPVH.absoluteAdapterPosition],
                    parentGroup,
                    this
                )
            }
            return childPVH
        }

        /**
         * 绑定指定位置的子项。
         *
         * @param holder    位置更新时需要绑定的 ViewHolder。
         * @param position  此回收器视图中项目的位置。
         */
        override fun onBindViewHolder(holder: CVH, position: Int) {
            bindChildViewHolder(
                holder,
                children[position],
                parentGroup,
                position
            )
        }
    }
}
