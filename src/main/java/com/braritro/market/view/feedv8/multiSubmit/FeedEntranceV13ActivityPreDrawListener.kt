/*
 * A one-shot pre-draw hook: before the first frame it removes itself, starts the activity's enter
 * reveal, and cancels that frame's draw.
 */
package com.braritro.market.view.feedv8.multiSubmit

import android.view.View
import android.view.ViewTreeObserver

internal class FeedEntranceV13ActivityPreDrawListener(
    private val view: View,
    private val activity: FeedEntranceV13Activity,
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        view.viewTreeObserver.removeOnPreDrawListener(this)
        activity.startEnterAnimation()
        return false
    }
}
