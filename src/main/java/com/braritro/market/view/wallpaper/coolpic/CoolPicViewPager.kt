/*
 * Wraps a pager so that a gesture detector sees every touch and turns presses, long presses and
 * taps into calls on one listener, while paging works as before.
 */
package com.braritro.market.view.wallpaper.coolpic

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager

/** The pager of a feed's pictures that tells its listener of taps, long presses and presses. */
class CoolPicViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    interface OnPagerClickListener {
        fun onPressDown(view: View, downX: Float, downY: Float)
        fun onLongPress(view: View)
        fun onSingleTap(view: View)
        fun isDoubleTapEnabled(): Boolean
    }

    private var click: OnPagerClickListener? = null

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            click?.onPressDown(this@CoolPicViewPager, e.x, e.y)
            return true
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // With double tap off a tap is reported at once on lift; with it on, only after the
            // detector confirms no second tap, so each tap is reported once.
            if (click?.isDoubleTapEnabled() == false) click?.onSingleTap(this@CoolPicViewPager)
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            if (click?.isDoubleTapEnabled() == true) click?.onSingleTap(this@CoolPicViewPager)
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            click?.onLongPress(this@CoolPicViewPager)
        }
    })

    fun setClick(listener: OnPagerClickListener) {
        click = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Fed before the pager handles the event, so the detector sees every touch, even those a
        // child page consumes.
        detector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }
}
