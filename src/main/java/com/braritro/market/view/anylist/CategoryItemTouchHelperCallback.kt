/*
 * Drives drag-to-reorder of rows in a RecyclerView whose rows carry category ids, with manual drag
 * start and vertical movement only. When a drag begins, onSelectedChanged records the dragged id
 * and view and enlarges the row slightly. On every frame, onChildDraw moves and tilts the row,
 * highlights the row under it through the adapter, and starts or stops a main-thread runnable that
 * scrolls whichever container can scroll. onMove keeps the first source and the latest target
 * positions and eases animationProgress, which getAnimationDuration reads. clearView and the idle
 * state undo the visual changes and hand the net move to adapter.onDragFinished.
 */
package com.braritro.market.view.anylist

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewParent
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.extend.DimensionUtils

/**
 * 自定义拖动帮助类：
 * - 手指跟随拖动
 * - 移动阈值（减少误触）
 * - 边缘自动滚动（拖到可视区域边缘时自动滚动）
 */
class CategoryItemTouchHelperCallback(
	private val adapter: CategoryProductAdapter
) : ItemTouchHelper.Callback() {

	// 选中的分类 ID
	private var selectedId: String? = null

	// 是否正在拖拽
	private var dragging = false

	// 拖拽的 itemView（用于 RecyclerView 内部拖动）
	private var dragItemView: View? = null

	// 拖拽的 ViewHolder（用于提升和恢复层级）
	private var dragViewHolder: AnythingItem? = null

	// 动画进度（0 同分类内移动，1 跨分类移动）
	private var animationProgress = 0f

	// 当前悬停的目标分类 ID
	private var hoverTargetId: String? = null

	// 边缘滚动相关
	private var direction = 0 // -1: 向上, 1: 向下, 0: 不滚动
	/**
	 * Pixels scrolled per tick; the runnable multiplies it by direction to get the sign.
	 */
	private var speed = 0
	/**
	 * Set again by checkEdgeScroll on every drag frame and nulled by stopEdgeScroll; the runnable
	 * stops when it is null.
	 */
	private var scrollContainer: View? = null  // 实际可滚动的容器

	// 记录拖动的源位置和目标位置
	private var fromPosition = -1  // 源位置
	/**
	 * Both positions hold -1 while no onMove has happened in the current drag; clearView resets
	 * them.
	 */
	private var toPosition = -1    // 目标位置（最后一次 onMove 的位置）

	// progress 动画
	private val progressAnimator = ValueAnimator().apply {
		// One animator is reused; animateProgress restarts it from the current value, so a
		// reversal in mid-animation carries on smoothly.
		duration = 150L
		interpolator = DecelerateInterpolator()
	}

	/**
	 * 上下边缘触发区域（从容器边缘起）
	 */
	private val edgeThreshold = DimensionUtils.dp(50)   // 上下边触发区域

	// 滚动速度（从距离边缘的深度映射得到）
	private val maxEdgeSpeed = DimensionUtils.dp(20) // 最大速度
	/**
	 * The quadratic in computeEdgeSpeed maps edge depth into this min–max range.
	 */
	private val minEdgeSpeed = DimensionUtils.dp(5)   // 最小速度

	/**
	 * Runs on the main looper, so scroll ticks happen on the UI thread with the drawing code.
	 */
	private val handler = Handler(Looper.getMainLooper())

	/**
	 * 计算速度（二次函数，depth 浅时速度小，depth 深时速度大）
	 */
	private fun computeEdgeSpeed(progress: Float): Int {
		// progress ∈ [0,1]
		val eased = progress * progress   // 二次函数
		// With a min of 10 px and a max of 40 px, progress 0.5 gives eased 0.25, so 10 + 30 × 0.25
		// = 17.5, truncated to 17; progress 0 gives 10 and 1 gives 40.
		return (minEdgeSpeed + (maxEdgeSpeed - minEdgeSpeed) * eased).toInt()
	}

	/**
	 * Changes the adapter highlight only when the hovered id changes, so a frame that stays over
	 * the same row makes no adapter call.
	 */
	private fun updateHoverTarget(
		recyclerView: RecyclerView,
		viewHolder: RecyclerView.ViewHolder,
		translationY: Float
	) {
		// top is the layout position and translationY is the drag offset, so together they give
		// where the row is drawn.
		val draggedView = viewHolder.itemView
		// 拖拽项在 RecyclerView 坐标系中的"视觉中心 Y"
		val draggedCenterY =
			draggedView.top + draggedView.height / 2f + translationY

		val childCount = recyclerView.childCount

		// 遍历当前所有可见的 item，找到包含 draggedCenterY 的 item
		for (i in 0 until childCount) {
			val child = recyclerView.getChildAt(i)
			if (child === draggedView) continue

			val childTop = child.top.toFloat()
			val childBottom = child.bottom.toFloat()
			// For a child spanning 100 to 200, threshold is 25, so only a centre between 125 and
			// 175 counts as a hit.
			val childHeight = childBottom - childTop

			// 上下各留出四分之一高度，只有中间一半才算命中
			val threshold = childHeight * 0.25f

			// 只检测 child 的中间区域
			if (draggedCenterY < childTop + threshold || draggedCenterY > childBottom - threshold) {
				continue
			}

			// 如果点位于 child 的矩形中，则是唯一的"包含"目标
			val pos = recyclerView.getChildAdapterPosition(child)
			// Children without an adapter position, such as rows being removed, are skipped.
			if (pos == RecyclerView.NO_POSITION) continue

			val targetItem = adapter.items.getOrNull(pos)
			// A row with the dragged item's own id is not a target; the loop goes on to the next
			// child.
			if (targetItem != null && targetItem.id != selectedId) {
				if (hoverTargetId != targetItem.id) {
					hoverTargetId = targetItem.id
					adapter.setHighlightCategoryId(targetItem.id)
				}
				return
			}
		}

		// 如果没有命中任何目标，则清除高亮
		if (hoverTargetId != null) {
			// Reached when no child matched, so a highlight left from an earlier frame is cleared.
			hoverTargetId = null
			adapter.setHighlightCategoryId(null)
		}
	}

	/**
	 * 查找实际可滚动的容器
	 */
	private fun findScrollContainer(recyclerView: RecyclerView): View {
		// 首先检查 RecyclerView 自己是否可以垂直滚动
		if (recyclerView.canScrollVertically(-1) || recyclerView.canScrollVertically(1)) {
			// The RecyclerView wins if it can scroll either way, before any ancestor is checked.
			return recyclerView
		}
		
		// 向上查找可滚动的父容器
		var parent: ViewParent? = recyclerView.parent
		// The first NestedScrollView ancestor is returned even if it cannot scroll, while an
		// ancestor RecyclerView counts only if it can scroll.
		while (parent != null) {
			when (parent) {
				is NestedScrollView -> {
					Log.d("EdgeScroll", "找到外层 NestedScrollView")
					return parent as View
				}
				is RecyclerView -> {
					if (parent != recyclerView && 
						(parent.canScrollVertically(-1) || parent.canScrollVertically(1))) {
						Log.d("EdgeScroll", "找到外层可滚动的 RecyclerView")
						return parent as View
					}
				}
			}
			parent = parent.parent
		}
		
		// Fallback; if this list cannot scroll, the canScroll checks below lead to stopEdgeScroll.
		return recyclerView
	}

	/**
	 * 边缘滚动检测（基于深度 + 二次速度）
	 */
	private fun checkEdgeScroll(
		recyclerView: RecyclerView,
		dragView: View,
		dY: Float
	) {
		// 查找实际可滚动的容器
		val container = findScrollContainer(recyclerView)
		// Worked out again on each frame and kept for scrollRunnable to use.
		scrollContainer = container
		
		val location = IntArray(2)
		container.getLocationOnScreen(location)

		// Screen coordinates let the container and the dragged row be compared even when the
		// container is an ancestor.
		val top = location[1]
		val bottom = top + container.height

		val dragLocation = IntArray(2)
		dragView.getLocationOnScreen(dragLocation)

		val dragTop = dragLocation[1]
		val dragBottom = dragTop + dragView.height

		// 上边缘区域、下边缘区域
		val topEdge = top + edgeThreshold
		val bottomEdge = bottom - edgeThreshold
		
		val canScrollUp = container.canScrollVertically(-1)
		val canScrollDown = container.canScrollVertically(1)

		Log.d("EdgeScroll", "container=${container.javaClass.simpleName}, " +
				"itemTop=$dragTop, itemBottom=$dragBottom, " +
				"topThreshold=$topEdge, bottomThreshold=$bottomEdge, " +
				"canScrollUp=$canScrollUp, canScrollDown=$canScrollDown")

		// -----------------------------
		// 超过顶部边缘 → 根据深度决定速度
		// -----------------------------
		if (dragTop < topEdge && canScrollUp) {
			// With a threshold of 50 px, a row top 25 px inside the top zone gives depth 25 and
			// ratio 0.5.
			val depth = (topEdge - dragTop).toFloat()
			// The clamp keeps ratio at 1 once the row goes past the container's edge.
			val ratio = (depth / edgeThreshold).coerceIn(0f, 1f)
			val speed = computeEdgeSpeed(ratio)
			Log.d("EdgeScroll", ">>> 进入顶部边缘, depth=$depth, speed=$speed")
			startEdgeScroll(-1, speed)
			// The top zone is checked first, so a container shorter than two thresholds always
			// scrolls up.
			return
		}

		// -----------------------------
		// 超过底部边缘 → 根据深度决定速度
		// -----------------------------
		if (dragBottom > bottomEdge && canScrollDown) {
			val depth = (dragBottom - bottomEdge).toFloat()
			val ratio = (depth / edgeThreshold).coerceIn(0f, 1f)
			val speed = computeEdgeSpeed(ratio)
			Log.d("EdgeScroll", ">>> 进入底部边缘, depth=$depth, speed=$speed")
			startEdgeScroll(+1, speed)
			return
		}

		// Away from both zones, or unable to scroll, scrolling stops and the container is cleared.
		stopEdgeScroll()
	}

	private fun startEdgeScroll(dir: Int, spd: Int) {
		// Posting only from the idle state keeps a single runnable alive; later calls just update
		// direction and speed, which the running loop reads.
		val alreadyScrolling = (direction != 0)
		direction = dir
		speed = spd

		if (!alreadyScrolling) {
			handler.post(scrollRunnable)
		}
	}

	private fun stopEdgeScroll() {
		direction = 0
		speed = 0
		// Removes a tick that is already queued, so no further scrolling happens after a stop.
		handler.removeCallbacks(scrollRunnable)
		scrollContainer = null
	}

	/**
	 * Scrolls once and re-posts itself until a guard fails: no container, drag ended, zero
	 * direction, or no room left.
	 */
	private val scrollRunnable = object : Runnable {
		override fun run() {
			// 使用最近一次边缘检测时找到的容器
			val container = scrollContainer
			if (container == null) {
				Log.d("EdgeScroll", "scrollRunnable: container is null")
				return
			}
			if (!dragging) {
				Log.d("EdgeScroll", "scrollRunnable: not dragging")
				return
			}
			if (direction == 0) {
				Log.d("EdgeScroll", "scrollRunnable: direction is 0")
				return
			}

			// 检查容器是否还能向该方向滚动
			val canScroll = container.canScrollVertically(direction)
			Log.d("EdgeScroll", "scrollRunnable: direction=$direction, speed=$speed, canScroll=$canScroll")

			if (!canScroll) {
				Log.d("EdgeScroll", "scrollRunnable: cannot scroll, stopping")
				// Zeroing direction lets the next startEdgeScroll post the loop again.
				direction = 0
				return
			}

			// 使用 scrollBy 滚动容器
			if (container is NestedScrollView) {
				container.scrollBy(0, direction * speed)
			} else if (container is RecyclerView) {
				container.scrollBy(0, direction * speed)
			} else {
				container.scrollBy(0, direction * speed)
			}

			// 16 ms is about one frame at 60 Hz.
			handler.postDelayed(this, 16)
		}
	}

	/**
	 * progress 动画
	 */
	private fun animateProgress(isCrossing: Boolean) {
		// Cancelling first freezes animationProgress, so the new run starts from the value now on
		// screen.
		progressAnimator.cancel()
		val target = if (isCrossing) 1f else 0f
		progressAnimator.setFloatValues(animationProgress, target)
		// Without this, each call would add another listener writing the same field.
		progressAnimator.removeAllUpdateListeners()
		progressAnimator.addUpdateListener { animationProgress = it.animatedValue as Float }
		progressAnimator.start()
	}

	// -------------------- ItemTouchHelper 基础回调 --------------------
	// 我们自己处理长按拖动，不让系统默认触发
	override fun isLongPressDragEnabled(): Boolean = false

	/**
	 * onSwiped is empty, since swiping is never enabled.
	 */
	override fun isItemViewSwipeEnabled(): Boolean = false

	override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
		makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

	/**
	 * The row must travel a quarter of its height over a target before onMove is called.
	 */
	override fun getMoveThreshold(viewHolder: RecyclerView.ViewHolder): Float {
		// 移动距离超过 25% 才触发，减少误触
		return 0.25f
	}

	/**
	 * 自定义移动动画：progress 超过 0.5 时动画时长变为 1.3 倍
	 */
	override fun getAnimationDuration(
		recyclerView: RecyclerView,
		animationType: Int,
		animateDx: Float,
		animateDy: Float
	): Long {

		// progress 越大（交换越明显）→ 动画越慢（越丝滑）
		val base = super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy)
		// A base duration of 250 ms becomes 325 ms while progress is above 0.5.
		val p = animationProgress

		return if (p > 0.5f) {
			// 交换时更慢，周围项更柔和
			(base * 1.3f).toLong()
		} else {
			base
		}
	}

	/**
	 * 拖动时的手指跟随效果
	 */
	override fun onChildDraw(
		c: Canvas,
		recyclerView: RecyclerView,
		viewHolder: RecyclerView.ViewHolder,
		dX: Float,
		dY: Float,
		actionState: Int,
		isCurrentlyActive: Boolean
	) {
		// Other action states use the default drawing.
		if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
			val view = viewHolder.itemView

			// 手指跟随 + 动画
			val wobble = 1f - (animationProgress * 0.15f)
			// At progress 1 the factor is 0.85, so dY 100 draws the row at 85.
			val finalDY = dY * wobble

			// 更有存在感的抬起阴影，范围 8-24 像素
			val liftAmount = (Math.abs(finalDY) / (recyclerView.height * 0.3f)).coerceIn(0f, 1f)
			// With a list 1000 px tall, an offset of 150 gives lift 0.5 and elevation 16.
			val targetElevation = 8f + (16f * liftAmount)
			view.elevation = targetElevation

			// 添加微妙的旋转效果增加存在感（轻微倾斜）
			// X轴旋转：向上拖拽时轻微后仰，向下拖拽时轻微前倾
			val maxRotationX = 2f
			// Clamped before negation: dY -300 in 1000 px gives -0.6, so rotationX is 0.6 degrees,
			// never more than ±2.
			val rotationX = -(dY / recyclerView.height * 2f).coerceIn(-maxRotationX, maxRotationX)
			view.rotationX = rotationX

			// Set before updateHoverTarget, which is passed this same offset.
			view.translationY = finalDY

			// 只有在用户主动拖动时才检测
			if (isCurrentlyActive) {
				// 更新悬停高亮
				updateHoverTarget(recyclerView, viewHolder, finalDY)
			}

			// 边缘滚动检测（基于深度 + 二次速度）
			checkEdgeScroll(recyclerView, view, dY)

		} else {
			super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
		}
	}

	/**
	 * 交互核心：拖动时交换位置
	 */
	override fun onMove(
		recyclerView: RecyclerView,
		viewHolder: RecyclerView.ViewHolder,
		target: RecyclerView.ViewHolder
	): Boolean {
		val fromPos = viewHolder.bindingAdapterPosition
		val toPos = target.bindingAdapterPosition
		// Returning false refuses the swap while a position is unresolved.
		if (fromPos == RecyclerView.NO_POSITION || toPos == RecyclerView.NO_POSITION) return false

		// 第一次拖动时记录源位置
		if (fromPosition == -1) {
			// Kept from the first swap only, so chained swaps still report the original position.
			fromPosition = fromPos
		}
		// 每次移动都记录最新目标位置（最后一次 onMove 的 toPos 就是 clearView 时的目标）
		toPosition = toPos

		val fromItem = adapter.items.getOrNull(fromPos)
		val toItem = adapter.items.getOrNull(toPos)

		if (fromItem != null && toItem != null) {
			// 跨分类时 progress 动画到 1，否则回到 0
			val isCrossing = fromItem.id != toItem.id
			animateProgress(isCrossing)
		}

		// The adapter's result tells ItemTouchHelper whether the swap took place.
		return adapter.moveItem(fromPos, toPos)
	}

	override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

	// -------------------- 拖动开始/结束状态 --------------------
	override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
		super.onSelectedChanged(viewHolder, actionState)
		when (actionState) {
			ItemTouchHelper.ACTION_STATE_DRAG -> {
				dragging = true

				// Kept because the idle callback receives no ViewHolder to restore.
				dragItemView = viewHolder?.itemView
				dragViewHolder = viewHolder as? AnythingItem

				viewHolder?.bindingAdapterPosition?.let { position ->
					adapter.items.getOrNull(position)?.let {
						// 记录当前拖拽的分类 id
						selectedId = it.id
						adapter.getCategoryDecoration()?.setSelectedCategory(it.id)

						// 提升层级，保证拖拽项在最上层
						dragViewHolder?.restoreElevation()

						// 添加拖拽开始动画：轻微放大
						viewHolder?.itemView?.let { view ->
							view.animate()
								.scaleX(1.03f)
								.scaleY(1.03f)
								.setDuration(150)
								.setInterpolator(OvershootInterpolator(2f))
								.start()
						}
					}
				}
			}

			// On idle, the references stored at drag start are used to undo the scale and
			// elevation.
			ItemTouchHelper.ACTION_STATE_IDLE -> {
				dragging = false
				selectedId = null
				animationProgress = 0f
				// Along with dragging = false, this halts the scroll loop and clears the
				// container.
				stopEdgeScroll()
				adapter.getCategoryDecoration()?.setSelectedCategory(null)
				
				// 恢复 ViewHolder 的层级
				dragViewHolder?.resetElevation()
				
				// 恢复视觉效果：平滑缩放回原大小
				dragItemView?.animate()
					?.scaleX(1f)
					?.scaleY(1f)
					?.setDuration(200)
					?.setInterpolator(OvershootInterpolator(1.5f))
					?.start()
				
				// 清理引用
				dragItemView = null
				dragViewHolder = null
			}
		}
	}

	/**
	 * Undoes the elevation, tilt and offset set in onChildDraw; the scale is undone in the idle
	 * branch of onSelectedChanged.
	 */
	override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
		super.clearView(recyclerView, viewHolder)

		val view = viewHolder.itemView

		view.elevation = 0f

		view.rotationX = 0f
		view.translationY = 0f

		hoverTargetId = null
		adapter.setHighlightCategoryId(null)

		// 拖动结束后，把源位置和目标位置交给 adapter
		if (fromPosition != -1 && toPosition != -1) {
			// Only the net first-to-last move is reported, not each swap in between.
			adapter.onDragFinished(fromPosition, toPosition)
		}

		// Reset so the next drag's first onMove records a fresh source.
		fromPosition = -1
		toPosition = -1
	}
}
