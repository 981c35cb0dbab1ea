/*
 * ItemTouchHelper callback that allows vertical drag reordering only. Swipe and long-press are
 * off, so a drag starts only when it is started explicitly, and each move is handed to the
 * adapter's onItemMove. While a drag is active, every onChildDraw compares the dragged view's
 * screen position with the edges of a scrolling container. Near an edge it starts a main-thread
 * runnable that scrolls that container by scrollSpeed every 16 ms toward scrollDirection. Leaving
 * the edges, clearView, or an idle state stops it. The dragging, scrollDirection, scrollSpeed and
 * scrollView fields link the draw pass to the runnable.
 */
package com.braritro.market.view.goodsList

import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.extend.dp
import com.braritro.market.view.anylist.ProductDragAdapter

class ItemTouchHelperCallback(private val adapter: ProductDragAdapter) : ItemTouchHelper.Callback() {
  // Auto-scroll配置
  private val autoScrollEdge = 50.dp // 触发自动滚动的边缘区域
  private val maxScrollSpeed = 20.dp // 最大滚动速度（像素/帧）
  private val minScrollSpeed = 5.dp // 最小滚动速度
  /**
   * Scroll step per tick, recomputed on each draw from how far the item sits inside the edge zone.
   */
  private var scrollSpeed = 0
  private var scrollDirection = 0 // -1:上, 1:下, 0:无
  /**
   * Set from the selection state. The runnable stops posting itself once this is false.
   */
  private var dragging = false

  // 滚动相关
  private val handler = Handler(Looper.getMainLooper())
  /**
   * Found again on each drag draw and cleared on stop. A null value ends the runnable.
   */
  private var scrollView: View? = null

  // 自动滚动Runnable
  private val autoScrollRunnable = object : Runnable {
    override fun run() {
      // If any condition fails, the runnable does not post itself again, so the loop ends.
      if (scrollView != null && dragging && scrollDirection != 0) {
        // 检查是否还能滚动
        if (scrollView!!.canScrollVertically(scrollDirection)) {
          scrollView!!.scrollBy(0, scrollDirection * scrollSpeed)
          handler.postDelayed(this, 16) // 约60fps
        } else {
          // At the end of the content, the direction is reset to 0, so a later startAutoScroll
          // posts a fresh runnable.
          scrollDirection = 0
        }
      }
    }
  }

  // 禁用滑动删除功能
  override fun isItemViewSwipeEnabled(): Boolean {
    return false
  }

  // 禁用长按拖拽
  override fun isLongPressDragEnabled(): Boolean {
    return false
  }

  override fun getMovementFlags(
    recyclerView: RecyclerView,
    viewHolder: RecyclerView.ViewHolder
  ): Int {
    // 只允许上下拖拽，不允许左右滑动
    val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
    val swipeFlags = 0 // 禁用滑动删除
    return makeMovementFlags(dragFlags, swipeFlags)
  }

  override fun onMove(
    recyclerView: RecyclerView,
    viewHolder: RecyclerView.ViewHolder,
    target: RecyclerView.ViewHolder
  ): Boolean {
    // 处理item拖拽移动
    return adapter.onItemMove(
      viewHolder.bindingAdapterPosition,
      target.bindingAdapterPosition
    )
  }

  override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    // 滑动已禁用，无需处理
  }

  override fun onChildDraw(
    c: Canvas,
    recyclerView: RecyclerView,
    viewHolder: RecyclerView.ViewHolder,
    dX: Float,
    dY: Float,
    actionState: Int,
    isCurrentlyActive: Boolean
  ) {
    // Super applies the dX/dY translation to the dragged view.
    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)

    if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && isCurrentlyActive) {
      autoScrollIfNearEdge(recyclerView, viewHolder.itemView)
    }
  }

  // 加速曲线
  private fun computeSpeed(progress: Float): Int {
    // With values 5.dp and 20.dp, progress 0.5 gives 5.dp + 15.dp × 0.25, truncated to an Int.
    // Speed grows slowly near the inner border of the zone and fastest at the outer edge.
    val eased = progress * progress // 加速曲线
    return (minScrollSpeed + (maxScrollSpeed - minScrollSpeed) * eased).toInt()
  }

  private fun autoScrollIfNearEdge(
    recyclerView: RecyclerView,
    draggedView: View
  ) {
    scrollView = findScrollableParent(recyclerView)
    val scrollLocation = IntArray(2)
    scrollView!!.getLocationOnScreen(scrollLocation)
    val scrollTop = scrollLocation[1]
    // Screen coordinates are used so the dragged view and a container that is an ancestor can be
    // compared in the same space.
    val scrollBottom = scrollView!!.height + scrollTop
    val draggedLocation = IntArray(2)
    draggedView.getLocationOnScreen(draggedLocation)
    val draggedTop = draggedLocation[1]
    val draggedBottom = draggedView.height + draggedTop

    val topEdge = scrollTop + autoScrollEdge
    val bottomEdge = scrollBottom - autoScrollEdge

    val canScrollUp = scrollView!!.canScrollVertically(-1)
    val canScrollDown = scrollView!!.canScrollVertically(1)

    // 向上滚动
    if (draggedTop < topEdge && canScrollUp) {
      // Depth into the top zone as a fraction of the zone height. An item above the container's
      // top gives more than 1, which is capped at 1. The top is checked first, so an item that
      // reaches both zones scrolls up.
      val ratio = (topEdge - draggedTop).toFloat() / autoScrollEdge
      val speed = computeSpeed(ratio.coerceIn(0f, 1f))
      startAutoScroll(-1, speed)
      return
    }

    // 向下滚动
    if (draggedBottom > bottomEdge && canScrollDown) {
      val ratio = (draggedBottom - bottomEdge).toFloat() / autoScrollEdge
      val speed = computeSpeed(ratio.coerceIn(0f, 1f))
      startAutoScroll(1, speed)
      return
    }

    // 离开边缘
    stopAutoScroll()
  }

  private fun startAutoScroll(
    direction: Int,
    speed: Int
  ) {
    // A runnable is posted only when none is running. Otherwise the running loop simply picks up
    // the new direction and speed.
    val shouldPost = scrollDirection == 0
    scrollDirection = direction
    scrollSpeed = speed
    if (shouldPost) {
      handler.post(autoScrollRunnable)
    }
  }

  private fun stopAutoScroll() {
    scrollDirection = 0
    scrollSpeed = 0
    // Removes any pending tick, so no further scroll runs after the drag leaves the edge.
    handler.removeCallbacks(autoScrollRunnable)
    scrollView = null
  }

  override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
    super.clearView(recyclerView, viewHolder)
    stopAutoScroll()
    dragging = false
  }

  override fun onSelectedChanged(
    viewHolder: RecyclerView.ViewHolder?,
    actionState: Int
  ) {
    super.onSelectedChanged(viewHolder, actionState)
    // Only the drag and idle states change the flags. Other states are ignored.
    when (actionState) {
      ItemTouchHelper.ACTION_STATE_DRAG -> {
        dragging = true
      } // 开始拖动
      ItemTouchHelper.ACTION_STATE_IDLE -> {
        dragging = false
        stopAutoScroll()
      } // 拖拽结束或取消
    }
  }

  private fun findScrollableParent(recyclerView: RecyclerView): View {
    // The RecyclerView is used if it can scroll either way. Otherwise the first ancestor
    // NestedScrollView is returned even if it cannot scroll, or an ancestor RecyclerView that can
    // scroll. If neither is found, the RecyclerView is returned.
    val canScroll = recyclerView.canScrollVertically(-1) || recyclerView.canScrollVertically(1)
    if (canScroll) {
      return recyclerView
    }
    var parent = recyclerView.parent
    while (parent != null) {
      if (parent is NestedScrollView) {
        return parent
      }
      if (parent is RecyclerView && parent != recyclerView) {
        if (parent.canScrollVertically(-1) || parent.canScrollVertically(1)) {
          return parent
        }
      }
      parent = parent.parent
    }
    return recyclerView
  }
}
