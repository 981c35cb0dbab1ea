package com.braritro.market.widget

import android.content.Context

/** Shows the text as a toast (nothing without a context). */
fun Context?.showToast(text: CharSequence?) {
    this ?: return
    ToastUtils.show(this, text ?: "")
}

fun Context?.showToast(textRes: Int) {
    this ?: return
    ToastUtils.show(this, textRes)
}

/** Tells what went wrong, as a toast. */
fun showError(context: Context?, error: Throwable?) {
    context ?: return
    ToastUtils.showError(context, error)
}
