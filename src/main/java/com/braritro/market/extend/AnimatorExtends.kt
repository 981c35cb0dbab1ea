package com.braritro.market.extend

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.core.view.doOnNextLayout

/** Runs start when the animation starts and end when it ends. */
fun Animator.addStartEndActions(start: () -> Unit, end: () -> Unit) = addListener(object : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) = start()
    override fun onAnimationEnd(animation: Animator) = end()
})

/** Runs action once, after the view's next layout pass. */
fun View.onceAfterLayout(action: () -> Unit) {
    doOnNextLayout { action() }
    requestLayout()
}

/** A short press-down bounce of the view. */
fun View.playClickEffect() {
    animate().scaleX(0.8f).scaleY(0.8f).setDuration(100).withEndAction { animate().scaleX(1f).scaleY(1f).setDuration(100) }
}
