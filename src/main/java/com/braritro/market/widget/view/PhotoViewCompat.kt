/*
 * Wraps PhotoView drawing so that a throwable from onDraw is caught and shown as an error toast
 * instead of propagating.
 */
package com.braritro.market.widget.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.bm.library.PhotoView
import com.braritro.market.widget.ToastUtils

class PhotoViewCompat(context: Context, attrs: AttributeSet?) : PhotoView(context, attrs) {

    private var pendingError: Throwable? = null
    private var errorPosted = false

    private val reportRunnable = Runnable {
        val error = pendingError
        if (error != null) {
            ToastUtils.showError(context, error)
            errorPosted = false
        }
    }

    override fun onDraw(canvas: Canvas) {
        try {
            super.onDraw(canvas)
        } catch (e: Throwable) {
            // Only the newest error is kept. errorPosted allows one report per 500 ms window, and
            // that report shows whichever error was latest when it runs.
            pendingError = e
            if (!errorPosted) {
                errorPosted = true
                postDelayed(reportRunnable, 500L)
            }
        }
    }
}
