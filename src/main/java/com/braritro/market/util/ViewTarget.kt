package com.braritro.market.util

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.view.View

/** Takes a yes or no. */
fun interface BooleanConsumer {
    fun accept(value: Boolean)
}

/**
 * Shows a view in grey while the value is true (RIPModeHelper's mourning mode), in colour otherwise.
 */
class ViewTarget(private val view: View) : BooleanConsumer {
    override fun accept(value: Boolean) {
        if (value) {
            val paint = Paint().apply { colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) }) }
            view.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
        } else {
            view.setLayerType(View.LAYER_TYPE_NONE, null)
        }
    }
}
