package com.braritro.market.view.compose

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog

/** A waiting dialog: a spinner with its message while a request runs. */
object ProgressDialogHelper {
    @Suppress("DEPRECATION")
    fun show(activity: Activity, message: CharSequence, cancelable: Boolean): Dialog =
        ProgressDialog(activity).apply {
            setMessage(message)
            setCancelable(cancelable)
            show()
        }
}
