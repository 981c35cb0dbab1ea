/*
 * A ViewSwitcher that changes its child with a vertical slide: showNext brings the new child up
 * from below while the old one leaves through the top, and showPrevious does the reverse. Both
 * pairs of 300 ms translations are built once and swapped in as the in and out animations right
 * before each switch.
 */
package com.braritro.market.view.feed.reply.component

import android.content.Context
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ViewSwitcher

class VerticalSlideViewSwitcher(context: Context) : ViewSwitcher(context) {

    /**
     * First is the incoming animation, moving from one parent height below (Y 1.0) to rest; second
     * moves the outgoing child from rest to one parent height above (Y -1.0).
     */
    private val nextAnimations = run {
        val showNextIn = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT,
            0.0f,
            Animation.RELATIVE_TO_PARENT,
            0.0f,
            Animation.RELATIVE_TO_PARENT,
            1.0f,
            Animation.RELATIVE_TO_PARENT,
            0.0f
        ).apply {
            duration = 300
        }
        val showNextOut = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT,
            0.0f,
            Animation.RELATIVE_TO_PARENT,
            0.0f,
            Animation.RELATIVE_TO_PARENT,
            0.0f,
            Animation.RELATIVE_TO_PARENT,
            -1.0f
        ).apply {
            duration = 300
        }
        showNextIn to showNextOut
    }

    private val previousAnimations = run {
        val showPreviousIn = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT,
            0.0f,
            Animation.RELATIVE_TO_PARENT,
            0.0f,
            Animation.RELATIVE_TO_PARENT,
            -1.0f,
            Animation.RELATIVE_TO_PARENT,
            0.0f
        ).apply {
            duration = 300
        }
        val showPreviousOut = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT,
            0.0f,
            Animation.RELATIVE_TO_PARENT,
            0.0f,
            Animation.RELATIVE_TO_PARENT,
            0.0f,
            Animation.RELATIVE_TO_PARENT,
            1.0f
        ).apply {
            duration = 300
        }
        showPreviousIn to showPreviousOut
    }

    /**
     * The animations must be set before super.showNext, which applies them when it changes the
     * displayed child.
     */
    override fun showNext() {
        inAnimation = nextAnimations.first
        outAnimation = nextAnimations.second
        super.showNext()
    }

    override fun showPrevious() {
        inAnimation = previousAnimations.first
        outAnimation = previousAnimations.second
        super.showPrevious()
    }

}
