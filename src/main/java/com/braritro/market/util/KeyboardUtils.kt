package com.braritro.market.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** The keyboard of a screen, and the screen of a context. */
object KeyboardUtils {
    /** The activity that the context is or wraps, or null. */
    @JvmStatic
    fun getActivity(context: Context?): Activity? {
        var c = context
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    /** Focuses the view and shows the keyboard for it. */
    @JvmStatic
    fun showSoftInput(view: android.view.View) {
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
        imm.showSoftInput(view, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT)
    }
}
