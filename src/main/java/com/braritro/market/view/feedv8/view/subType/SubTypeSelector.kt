/*
 * Shows a bottom-sheet wheel picker for choosing one SubTab and reports the confirmed choice
 * through a callback. showSubTypeDialog builds a header bar and a 280dp frame. The frame holds a
 * padded RecyclerView under a fixed band that outlines the middle row, and the dialog is shown
 * through DialogUtil. SubTabAdapter measures each visible row against the list's vertical center
 * to resize and recolor it. It also finds the row nearest the center and scrolls a tapped row
 * there. The scroll listener keeps the dialog's local selection state in step with the centered
 * row, and the confirm button passes that state to the callback.
 */
package com.braritro.market.view.feedv8.view.subType

import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.model.SubTab
import com.braritro.market.ThemeManager
import com.braritro.market.util.DialogUtil
import kotlin.math.abs

class SubTypeSelector {

  companion object {

    /**
     * Each pageName is the id compared against currentSelectedId when the dialog opens; the list
     * holds six entries, "0" through "5".
     */
    fun getDefaultSubTypes(): List<SubTab> = listOf(
      SubTab(pageName = "0", title = "无"),
      SubTab(pageName = "1", title = "续航"),
      SubTab(pageName = "2", title = "跑分"),
      SubTab(pageName = "3", title = "上手"),
      SubTab(pageName = "4", title = "样张"),
      SubTab(pageName = "5", title = "反馈"),
    )
  }

  /**
   * Gives a 20 ms haptic tick, with amplitude 100 on API 26 and later. Any exception is swallowed,
   * so a failed vibration never breaks scroll handling.
   */
  private fun vibrate(vibrator: Vibrator) {
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vibrator.vibrate(VibrationEffect.createOneShot(20, 100))
      } else {
        @Suppress("DEPRECATION")
        vibrator.vibrate(20)
      }
    } catch (_: Exception) {}
  }

  /**
   * subTypes must not be empty, because the fallback selection reads subTypes[0]. The callback
   * runs only from the confirm button, never on cancel.
   */
  fun showSubTypeDialog(
    activity: Activity,
    currentSelectedId: String,
    subTypes: List<SubTab>,
    callback: (SubTab) -> Unit,
  ) {
    val vibrator = activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    val buttonBar = LinearLayout(activity).apply {
      orientation = LinearLayout.HORIZONTAL
      layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        DimensionUtils.dpToPx(56)
      )
      setPadding(
        DimensionUtils.dpToPx(16),
        DimensionUtils.dpToPx(8),
        DimensionUtils.dpToPx(16),
        DimensionUtils.dpToPx(8),
      )
      gravity = android.view.Gravity.CENTER_VERTICAL
    }

    // 取消按钮
    val cancelButton = TextView(activity).apply {
      text = "取消"
      textSize = 16f
      setTextColor(ThemeManager.getTheme().textColorSecondary())
      gravity = android.view.Gravity.CENTER
      setPadding(
        DimensionUtils.dpToPx(8),
        DimensionUtils.dpToPx(8),
        DimensionUtils.dpToPx(8),
        DimensionUtils.dpToPx(8),
      )
    }

    // 标题
    val titleText = TextView(activity).apply {
      text = "选择子板块"
      textSize = 18f
      setTextColor(ThemeManager.getTheme().textColorPrimary())
      gravity = android.view.Gravity.CENTER
      // A width of 0 with weight 1 lets the title take all the space left between the two buttons,
      // which keeps it centered.
      layoutParams = LinearLayout.LayoutParams(
        0,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        1f
      )
    }

    // 确定按钮
    val confirmButton = TextView(activity).apply {
      text = "确定"
      textSize = 16f
      setTextColor(ThemeManager.getTheme().colorAccent())
      gravity = android.view.Gravity.CENTER
      setPadding(
        DimensionUtils.dpToPx(8),
        DimensionUtils.dpToPx(8),
        DimensionUtils.dpToPx(8),
        DimensionUtils.dpToPx(8),
      )
    }

    buttonBar.addView(cancelButton)
    buttonBar.addView(titleText)
    buttonBar.addView(confirmButton)

    // 分割线
    val divider = View(activity).apply {
      layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        DimensionUtils.dpToPx(1)
      )
      setBackgroundColor(ThemeManager.getTheme().dividerColor())
    }

    // 选择器容器
    val container = FrameLayout(activity).apply {
      layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        DimensionUtils.dpToPx(280)
      )
    }

    // 中央选中区域的背景
    val centerBackground = LinearLayout(activity).apply {
      orientation = LinearLayout.VERTICAL
      layoutParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        DimensionUtils.dpToPx(56)
      ).apply {
        gravity = android.view.Gravity.CENTER
      }
    }

    // 上下边框
    val topBorder = View(activity).apply {
      layoutParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        DimensionUtils.dpToPx(1)
      )
      setBackgroundColor(ThemeManager.getTheme().dividerColor())
    }

    val centerSpace = View(activity).apply {
      // 1dp top border + 54dp space + 1dp bottom border adds up to the 56dp band height.
      layoutParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        DimensionUtils.dpToPx(54) // 预留边框空间
      )
      setBackgroundColor(android.graphics.Color.TRANSPARENT)
    }

    val bottomBorder = View(activity).apply {
      layoutParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        DimensionUtils.dpToPx(1)
      )
      setBackgroundColor(ThemeManager.getTheme().dividerColor())
    }

    centerBackground.addView(topBorder)
    centerBackground.addView(centerSpace)
    centerBackground.addView(bottomBorder)

    // 列表
    val recyclerView = RecyclerView(activity).apply {
      layoutManager = LinearLayoutManager(activity)
      // The 112dp padding top and bottom leaves 280 - 224 = 56dp of content area, exactly one row.
      // The list center is then 112 + 28 = 140dp, half the container, so even the first and last
      // items can reach the middle.
      setPadding(
        0,
        DimensionUtils.dpToPx(112), // 确保第一个和最后一个项目可以居中
        0,
        DimensionUtils.dpToPx(112) // 确保第一个和最后一个项目可以居中
      )
      // Clipping is off so rows keep drawing inside the padding area above and below the center
      // band.
      clipToPadding = false
      clipChildren = false
    }

    // 设置LinearSnapHelper实现对齐
    LinearSnapHelper().attachToRecyclerView(recyclerView)

    container.addView(recyclerView)
    // Adding the band after the list puts its borders on top of the rows.
    container.addView(centerBackground) // 边框在最上层

    val contentLayout = LinearLayout(activity).apply {
      orientation = LinearLayout.VERTICAL
      val background = GradientDrawable().apply {
        setColor(ThemeManager.getTheme().backgroundColor())
        // 仅顶部两角为圆角
        cornerRadii = floatArrayOf(
          DimensionUtils.dpToPxFloat(12),
          DimensionUtils.dpToPxFloat(12),
          DimensionUtils.dpToPxFloat(12),
          DimensionUtils.dpToPxFloat(12),
          0f,
          0f,
          0f,
          0f
        )
      }
      this.background = background
      addView(buttonBar)
      addView(divider)
      addView(container)
    }

    // 使用 DialogUtil 显示弹窗
    val dismissDialog = DialogUtil.showCustomDialog(
      activity,
      contentLayout,
      true,
      true,
      false,
      false,
      false
    )

    // 确定当前选中的subType
    var currentSelectedSubType =
      subTypes.find { it.pageName == currentSelectedId } ?: subTypes[0]
    var selectedIndex =
      subTypes.indexOfFirst { it.pageName == currentSelectedId }.takeIf { it >= 0 } ?: 0
    // This starts at the initial index so that settling on the preselected row does not fire a
    // vibration.
    var lastVibratedPosition: Int = selectedIndex

    val adapter = SubTabAdapter(
      items = subTypes,
      recyclerView = recyclerView,
      vibrator = vibrator
    )
    recyclerView.adapter = adapter

    // 滚动到当前选中的项目
    recyclerView.post {
      val layoutManager = recyclerView.layoutManager as LinearLayoutManager
      val recyclerHeight = recyclerView.height
      val paddingTop = recyclerView.paddingTop
      val paddingBottom = recyclerView.paddingBottom
      val itemHeight = DimensionUtils.dpToPx(56)
      val targetOffset = (recyclerHeight - paddingTop - paddingBottom) / 2 - itemHeight / 2

      layoutManager.scrollToPositionWithOffset(selectedIndex, targetOffset)

      // 初始化显示状态
      recyclerView.postDelayed({
        adapter.updateVisibleItems()
      }, 200) // 延迟确保布局完成
    }

    recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // The selection is committed only once scrolling stops. A confirm tapped mid-fling returns
        // the last settled row.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          // 滚动结束后更新选中状态
          val centeredPosition = adapter.findCenteredPosition()
          if (centeredPosition >= 0 && centeredPosition < subTypes.size) {
            currentSelectedSubType = subTypes[centeredPosition]
            selectedIndex = centeredPosition
            lastVibratedPosition = centeredPosition
          }
          // 滚动结束后强制刷新一次
          adapter.updateVisibleItems()
        }
      }

      // Runs on every scroll step. It restyles the rows, then vibrates once each time a different
      // row becomes the nearest to center, not once per pixel.
      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // 更新项目样式
        adapter.updateVisibleItems()
        // 检查当前中央位置并震动
        val centeredPosition = adapter.findCenteredPosition()
        if (centeredPosition >= 0 && centeredPosition < subTypes.size) {
          val hasChanged = centeredPosition != lastVibratedPosition
          if (hasChanged) {
            lastVibratedPosition = centeredPosition
            vibrate(vibrator)
          }
        }
      }
    })

    // 取消按钮点击事件
    cancelButton.setOnClickListener {
      dismissDialog()
    }

    // 确定按钮点击事件
    confirmButton.setOnClickListener {
      callback(currentSelectedSubType)
      dismissDialog()
    }
  }

  /**
   * The adapter keeps the RecyclerView itself because every styling and scrolling step measures
   * rows against that view's height and padding.
   */
  private class SubTabAdapter(
    private val items: List<SubTab>,
    private val recyclerView: RecyclerView,
    private val vibrator: Vibrator
  ) : RecyclerView.Adapter<SubTabViewHolder>() {

    private fun vibrate(vibrator: Vibrator) {
      try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          vibrator.vibrate(VibrationEffect.createOneShot(20, 100))
        } else {
          @Suppress("DEPRECATION")
          vibrator.vibrate(20)
        }
      } catch (_: Exception) {}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubTabViewHolder {
      val textView = TextView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(
          RecyclerView.LayoutParams.MATCH_PARENT,
          DimensionUtils.dpToPx(56)
        )
        gravity = android.view.Gravity.CENTER
        textSize = 16f
        setPadding(
          DimensionUtils.dpToPx(24),
          0,
          DimensionUtils.dpToPx(24),
          0
        )
        // 设置点击事件
        setOnClickListener { view ->
          val position = recyclerView.getChildAdapterPosition(view)
          if (position != RecyclerView.NO_POSITION && position < items.size) {
            vibrate(vibrator)
            scrollToItem(position)
          }
        }
      }
      return SubTabViewHolder(textView)
    }

    override fun onBindViewHolder(holder: SubTabViewHolder, position: Int) {
      holder.bind(items[position])
    }

    /**
     * A row's top and bottom are not final when it attaches, so styling waits one post plus 50 ms
     * for layout to finish.
     */
    override fun onViewAttachedToWindow(holder: SubTabViewHolder) {
      super.onViewAttachedToWindow(holder)
      // 每次附加到窗口时都更新样式
      recyclerView.post {
        // 确保布局完成后再更新
        recyclerView.postDelayed({
          updateItemAppearance(holder)
        }, 50)
      }
    }

    override fun getItemCount(): Int = items.size

    /**
     * The text size falls linearly from 20sp at center to 16sp at 112dp away or more. A row one
     * item (56dp) off center gives 56 / 112 = 0.5, so 16 + 0.5 × 4 = 18sp. Only rows within 28dp
     * of center get the primary color.
     */
    private fun updateItemAppearance(holder: SubTabViewHolder) {
      val view = holder.itemView
      val recyclerViewHeight = recyclerView.height
      val paddingTop = recyclerView.paddingTop
      val paddingBottom = recyclerView.paddingBottom
      val centerY = paddingTop + (recyclerViewHeight - paddingTop - paddingBottom) / 2

      val viewCenterY = (view.top + view.bottom) / 2

      val distanceFromCenter = abs(viewCenterY - centerY)
      val maxDistance = DimensionUtils.dpToPx(112)

      // 计算相对距离 (0.0-1.0, 0代表完全居中，1代表最远距离)
      val relativeDistance = (distanceFromCenter.toFloat() / maxDistance).coerceIn(0f, 1f)

      val textView = view as TextView
      // 字号变化：居中时20sp，越远越小（最小16sp）
      val textSizeRange = 4f // 20 - 16
      val newTextSize = 16f + (1f - relativeDistance) * textSizeRange
      textView.textSize = newTextSize

      // 文字颜色变化：明确阈值判断
      val isCentered = distanceFromCenter < DimensionUtils.dpToPx(28) // 半个item高度作为居中阈值
      val textColor = if (isCentered) {
        ThemeManager.getTheme().textColorPrimary()
      } else {
        ThemeManager.getTheme().textColorTertiary()
      }
      textView.setTextColor(textColor)

      // 保持完全不透明
      textView.alpha = 1f
    }

    /**
     * Scans the visible positions and returns the one whose center is nearest the list's center.
     * It returns -1 when there is no LinearLayoutManager or nothing is laid out. On a tie, the
     * earlier position wins because the comparison is strict.
     */
    fun findCenteredPosition(): Int {
      val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return -1
      val recyclerViewHeight = recyclerView.height
      val paddingTop = recyclerView.paddingTop
      val paddingBottom = recyclerView.paddingBottom
      val centerY = paddingTop + (recyclerViewHeight - paddingTop - paddingBottom) / 2

      var bestPosition = -1
      var minDistance = Float.MAX_VALUE

      val firstVisible = layoutManager.findFirstVisibleItemPosition()
      val lastVisible = layoutManager.findLastVisibleItemPosition()

      if (firstVisible == RecyclerView.NO_POSITION || lastVisible == RecyclerView.NO_POSITION) {
        return -1
      }

      for (i in firstVisible..lastVisible) {
        val view = layoutManager.findViewByPosition(i)
        if (view != null) {
          val viewCenterY = (view.top + view.bottom) / 2f
          val distance = abs(viewCenterY - centerY)

          if (distance < minDistance) {
            minDistance = distance
            bestPosition = i
          }
        }
      }
      return bestPosition
    }

    /**
     * Positions outside 0 until itemCount are ignored.
     */
    fun scrollToItem(position: Int) {
      if (position < 0 || position >= itemCount) return

      val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
      val view = layoutManager.findViewByPosition(position)
      val recyclerViewHeight = recyclerView.height
      val paddingTop = recyclerView.paddingTop
      val paddingBottom = recyclerView.paddingBottom
      val centerY = paddingTop + (recyclerViewHeight - paddingTop - paddingBottom) / 2

      // For a visible row, the scroll distance is its center minus the list center. For example, a
      // row centered at 196dp with the list center at 140dp scrolls 56dp, one row, down.
      if (view != null) {
        val viewCenterY = (view.top + view.bottom) / 2
        val scrollDistance = viewCenterY - centerY
        recyclerView.smoothScrollBy(0, scrollDistance)
      } else {
        // For a row that is off screen, the code jumps there instead. The offset is 140 - 28 - 112
        // = 0 with the standard sizes, the same placement used when the dialog opens.
        val itemHeight = DimensionUtils.dpToPx(56)
        val targetOffset = centerY - itemHeight / 2 - recyclerView.paddingTop
        layoutManager.scrollToPositionWithOffset(position, targetOffset)

        // 在滚动完成后精确居中
        recyclerView.post {
          val finalView = layoutManager.findViewByPosition(position)
          if (finalView != null) {
            val finalCenterY = (finalView.top + finalView.bottom) / 2
            val finalScrollDistance = finalCenterY - centerY
            // The follow-up correction runs only when the row is more than 2px off center, which
            // avoids tiny smooth scrolls.
            if (abs(finalScrollDistance) > 2) {
              recyclerView.smoothScrollBy(0, finalScrollDistance)
            }
          }
        }
      }

      // 确保滚动完全结束后再次刷新样式
      recyclerView.postDelayed({
        updateVisibleItems()
      }, 250)
    }

    /**
     * 手动更新所有可见项目的样式
     */
    fun updateVisibleItems() {
      // When nothing is laid out, both positions are NO_POSITION and the loop finds no view to
      // style.
      val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
      val firstVisible = layoutManager.findFirstVisibleItemPosition()
      val lastVisible = layoutManager.findLastVisibleItemPosition()

      for (i in firstVisible..lastVisible) {
        val view = layoutManager.findViewByPosition(i)
        if (view != null) {
          val holder = recyclerView.getChildViewHolder(view) as? SubTabViewHolder
          if (holder != null) {
            updateItemAppearance(holder)
          }
        }
      }
    }
  }

  /**
   * bind expects itemView to be the TextView built in onCreateViewHolder and sets only its text.
   * Size and color are left to the adapter's appearance update.
   */
  private class SubTabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(subTab: SubTab) {
      (itemView as TextView).text = subTab.title
    }
  }

}
