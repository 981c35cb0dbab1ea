package com.braritro.market.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class VisibilityAggregatedFrameLayout(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    private val visibilitySubject = u15d.u37f_2.ࢲ<Boolean>()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        // Forwards every aggregated visibility change, both true and false, to the subject.
        visibilitySubject.onNext(isVisible)
    }
}
