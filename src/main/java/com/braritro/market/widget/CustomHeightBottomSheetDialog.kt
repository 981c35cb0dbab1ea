/*
 * Shows a bottom sheet dialog whose height is a fraction of the screen height, and switches
 * between two fractions as the soft keyboard opens or closes. showDialog builds the dialog, sets
 * its content and dismiss callback, then shows it. onCreate sets up the sheet behaviour and defers
 * the rest to the show listener. On show, the sheet container and decor view are captured, the
 * initial height is applied, and two keyboard detectors are installed. Both detectors feed
 * handleImeStateChange, which updates the shared imeVisible and currentRatio and reapplies the
 * height. Until the dialog is shown, bottomSheet is null, so applySheetHeight does nothing.
 */
package com.braritro.market.widget

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.blankj.utilcode.util.ScreenUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.R
import kotlin.math.abs

/**
 * 自定义高度对话框
 */
class CustomHeightBottomSheetDialog(
    context: Context,
    private var initialRatio: Float,
    private var keyboardRatio: Float
) : FixedBottomSheetDialog(context) {

    companion object {
        fun showDialog(
            activity: Activity,
            contentView: View,
            initialHeightRatio: Float,
            keyboardOpenHeightRatio: Float,
            onDismissListener: (() -> Unit)?
        ): CustomHeightBottomSheetDialog {
            val dialog = CustomHeightBottomSheetDialog(activity, initialHeightRatio, keyboardOpenHeightRatio)
            dialog.setContentView(contentView)
            // The DialogInterface argument is ignored, so the caller's callback takes no
            // parameters.
            onDismissListener?.let { dialog.setOnDismissListener { _ -> it() } }

            // 移除内容视图父容器的背景
            contentView.post { contentView.parent?.let { (it as? View)?.background = null } }

            // Showing runs onCreate and then onDialogShow, which sizes the sheet and starts
            // keyboard detection.
            dialog.show()
            Log.d("CustomHeightDialog", "对话框已显示，初始高度比例: $initialHeightRatio，键盘弹出时高度比例: $keyboardOpenHeightRatio")
            return dialog
        }
    }

    private var bottomSheet: FrameLayout? = null
    private var decorView: View? = null
    /**
     * Shared by both detectors; each compares against it, so a change seen by both is applied only
     * once.
     */
    private var imeVisible = false
    /**
     * A value of zero or below means WRAP_CONTENT rather than a fixed height.
     */
    private var currentRatio = initialRatio

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 调整输入模式
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // 通用设置
        behavior.apply {
            skipCollapsed = true
            // With dragging off, the user cannot resize the sheet, so the height always comes from
            // currentRatio.
            isDraggable = false
            isHideable = true
        }
        // Setup waits for show because the sheet view is looked up only after the dialog is shown.
        setOnShowListener(::onDialogShow)
    }

    private fun onDialogShow(dialog: DialogInterface) {
        bottomSheet = findViewById(R.id.design_bottom_sheet)
        decorView = window?.decorView

        // 初始高度
        applySheetHeight()

        // 同时监听键盘（双机制）
        setupKeyboardListeners()
    }

    /** 设置底部面板高度 */
    private fun applySheetHeight() {
        bottomSheet?.let { sheet ->
            val params = sheet.layoutParams
            if (currentRatio <= 0f) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                Log.d("CustomHeightDialog", "设置对话框高度: WRAP_CONTENT")
            } else {
                // For example, a 2000 px screen with ratio 0.6 gives a height of 1200 px.
                val dialogHeight = (ScreenUtils.getScreenHeight() * currentRatio).toInt()
                params.height = dialogHeight
                Log.d("CustomHeightDialog", "设置对话框高度: $dialogHeight, 比例: $currentRatio")
            }
            sheet.layoutParams = params
            // Forces the expanded state so the sheet appears at its full set height.
            BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /** 键盘监听：双机制（可见区域 + WindowInsets） */
    private fun setupKeyboardListeners() {
        decorView?.let { root ->
            // 机制1：通过窗口可见区域的变化判断键盘状态
            root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                private val visibleFrame = Rect()
                private val screenHeight = ScreenUtils.getScreenHeight()
                // Starts at 0, so the first layout passes the 10% change check whenever the
                // visible height is above a tenth of the screen.
                private var lastVisibleHeight = 0

                override fun onGlobalLayout() {
                    root.getWindowVisibleDisplayFrame(visibleFrame)
                    val currentVisibleHeight = visibleFrame.height()

                    // 忽略小于屏幕高度10%的变化
                    if (abs(lastVisibleHeight - currentVisibleHeight) > screenHeight * 0.1) {
                        // Recorded only after a large change, so small resizes never shift the
                        // baseline.
                        lastVisibleHeight = currentVisibleHeight

                        // 被遮挡高度超过屏幕15%视为键盘弹出
                        val keyboardHeight = screenHeight - currentVisibleHeight
                        // For example, a 2000 px screen with 1200 px visible gives 800 px hidden,
                        // which is above the 300 px threshold, so the keyboard counts as open.
                        val newImeVisible = keyboardHeight > screenHeight * 0.15

                        Log.d(
                            "CustomHeightDialog",
                            "键盘检测 - 屏幕: $screenHeight, 可见高度: $currentVisibleHeight, 键盘高度: $keyboardHeight"
                        )

                        if (newImeVisible != imeVisible) {
                            handleImeStateChange(newImeVisible, "键盘状态变化")
                        }
                    }
                }
            })

            // 机制2：通过 WindowInsets 判断输入法状态
            if (window != null) {
                ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
                    val newImeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
                    Log.d("CustomHeightDialog", "IME状态: 可见=$newImeVisible, 高度=${insets.getInsets(WindowInsetsCompat.Type.ime()).bottom}")
                    
                    if (newImeVisible != imeVisible) {
                        handleImeStateChange(newImeVisible, "IME状态变化")
                    }
                    // The insets are returned unchanged.
                    insets
                }
            }
        }
    }

    /** 处理键盘状态变化 */
    private fun handleImeStateChange(newImeVisible: Boolean, logLabel: String) {
        imeVisible = newImeVisible
        // Opening the keyboard picks keyboardRatio; closing it restores initialRatio.
        currentRatio = if (newImeVisible) keyboardRatio else initialRatio
        Log.d("CustomHeightDialog", "$logLabel: ${if (newImeVisible) "弹出" else "收起"}, 高度比例: $currentRatio")
        applySheetHeight()
    }
}
