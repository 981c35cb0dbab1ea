/*
 * Draggable floating container that follows the finger and, on release, glides to a side edge of
 * its parent. A touch-down records the start position, refreshes the bounds taken from the parent
 * and stops any running glide. Each move repositions the view with its y clamped, and a move past
 * the touch slop takes the gesture away from its children. MoveAnimator performs the glide by
 * posting itself to the main thread, while savedY carries the vertical position across rotations.
 */
package com.braritro.market.view.feedv8.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import com.braritro.market.util.ContextUtils
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class FloatingMagnetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Horizontal travel range, equal to the parent width minus this view's width, set by
     * updateScreenSize.
     */
    protected var mScreenWidth = 0
    private var screenHeight = 0

    private var statusBarHeight = 0
    private val touchSlop: Int

    private var downX = 0f
    private var downY = 0f
    private var touchDownRawX = 0f
    private var touchDownRawY = 0f
    private var touchDownTime: Long = 0

    private var lastRawX = 0f
    private var lastRawY = 0f

    /**
     * Y remembered on entering landscape; 0 means nothing is saved, so a saved y of exactly 0 is
     * never restored.
     */
    private var savedY = 0f
    /**
     * Edge of the last snap, reused to re-snap after a configuration change.
     */
    private var isLeft = true

    protected var mMoveAnimator: MoveAnimator? = MoveAnimator()

    private fun translateBy(deltaX: Float, deltaY: Float) {
        x += deltaX
        y += deltaY
    }

    protected inner class MoveAnimator : Runnable {

        private val handler = Handler(Looper.getMainLooper())
        private var destinationX: Float = 0.toFloat()
        private var destinationY: Float = 0.toFloat()
        private var startingTime: Long = 0

        override fun run() {
            // Ends the frame loop once the view is detached, so no more frames are posted.
            if (rootView == null || rootView.parent == null) {
                return
            }
            // Moves a share of the remaining distance each frame, reaching the target after 400 ms
            val progress = min(1f, (System.currentTimeMillis() - startingTime).toFloat() / 400)
            // Example: at 100 ms the progress is 0.25, so a view 400 px from its target moves 100
            // px that frame; from 400 ms on the progress is 1 and it lands exactly.
            val deltaX = (destinationX - x) * progress
            val deltaY = (destinationY - y) * progress
            translateBy(deltaX, deltaY)
            if (progress < 1) {
                handler.post(this)
            }
        }

        fun move(x: Float, y: Float) {
            destinationX = x
            destinationY = y
            startingTime = System.currentTimeMillis()
            handler.post(this)
        }

        fun cancel() {
            handler.removeCallbacks(this)
        }
    }

    init {
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
        statusBarHeight = ContextUtils.getStatusBarHeight(context)
        isClickable = true
    }


    private fun recordDownPosition(event: MotionEvent) {
        downX = x
        downY = y
        touchDownRawX = event.rawX
        touchDownRawY = event.rawY
        touchDownTime = System.currentTimeMillis()
    }

    private fun clearSavedY() {
        savedY = 0f
    }

    private fun saveYForLandscape(isLandscape: Boolean) {
        if (isLandscape) {
            savedY = y
        }
    }

    protected fun defaultSnapLeft(): Boolean {
        return false
    }

    @JvmOverloads
    fun snapToEdge(isLeft: Boolean = defaultSnapLeft(), isLandscape: Boolean = false) {
        // Keep a small margin from the screen edge
        this.isLeft = isLeft
        // With a 1080-wide parent and a 200-wide view, mScreenWidth is 880, so a right snap lands
        // at x 867.
        val destinationX = if (isLeft) 13f else mScreenWidth - 13f
        var destinationY = y
        // A y saved during landscape is restored only when back in portrait, and it is used once.
        if (!isLandscape && savedY != 0f) {
            val y = savedY
            clearSavedY()
            destinationY = y
        }
        // Clamps to 0..screenHeight-height, which needs updateScreenSize to have run first,
        // because screenHeight starts at 0.
        destinationY = min(
            max(0f, destinationY),
            (screenHeight - height).toFloat()
        )
        mMoveAnimator!!.move(destinationX, destinationY)
    }

    protected fun updateScreenSize() {
        val vg = this.parent as ViewGroup?
        if (vg != null) {
            mScreenWidth = vg.width - width
            screenHeight = vg.height
        }
    }

    private fun followTouch(e: MotionEvent) {
        x = downX + e.rawX - touchDownRawX
        //判断最小值
        var desY = downY + e.rawY - touchDownRawY
        // Y is held between the status bar height and the parent height minus the view height; for
        // example, downY 300 with the finger 280 px higher gives 20, which a 72 status bar raises
        // to 72.
        desY = if (desY < statusBarHeight) {
            statusBarHeight.toFloat()
        } else desY
        desY = if (desY > screenHeight - height) (screenHeight - height).toFloat() else desY
        y = desY
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (parent == null) {
            return
        }

        val isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        saveYForLandscape(isLandscape)
        val vg = parent as ViewGroup
        // Posted so the parent has laid out for the new orientation before its size is read.
        vg.post {
            updateScreenSize()
            snapToEdge(isLeft, isLandscape)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastRawX = ev.rawX
                lastRawY = ev.rawY
                recordDownPosition(ev)
                updateScreenSize()
                mMoveAnimator!!.cancel()
            }
            MotionEvent.ACTION_MOVE -> {
                followTouch(ev)
                // Past the slop the gesture is taken from the children, so later events arrive in
                // onTouchEvent.
                if (abs(ev.rawX - touchDownRawX) >= touchSlop || abs(ev.rawY - touchDownRawY) >= touchSlop) {
                    return true
                }
                lastRawX = ev.rawX
                lastRawY = ev.rawY
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                recordDownPosition(event)
                updateScreenSize()
                mMoveAnimator!!.cancel()
            }
            MotionEvent.ACTION_UP -> {
                // A release drops any landscape-saved y and snaps right, because defaultSnapLeft
                // always returns false.
                clearSavedY()
                snapToEdge()
            }
            MotionEvent.ACTION_MOVE -> followTouch(event)
        }
        // Consumes every event so the rest of the drag keeps arriving here.
        return true
    }

    companion object
}
