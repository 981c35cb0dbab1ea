/*
 * Pushes each aggregated visibility change, meaning the view and its ancestors are visible while
 * attached, into a PublishSubject, which reaches only subscribers already present when a value is
 * emitted.
 */
package com.braritro.market.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import rx.subjects.PublishSubject

class VisibilityAggregatedFrameLayout(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    private val visibilitySubject = PublishSubject.create<Boolean>()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        visibilitySubject.onNext(isVisible)
    }
}
