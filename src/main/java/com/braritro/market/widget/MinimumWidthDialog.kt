package com.braritro.market.widget

import androidx.fragment.app.DialogFragment

/** A dialog at least 80% of the screen wide. */
open class MinimumWidthDialog : DialogFragment() {
    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        val width = (resources.displayMetrics.widthPixels * 0.8f).toInt()
        window.decorView.minimumWidth = width
    }
}
