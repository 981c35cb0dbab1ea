package com.braritro.market.widget

import android.text.method.LinkMovementMethod

/** Makes the links (clickable spans) of a text view respond to taps. */
object ClickableMovementMethod {
    @JvmStatic
    fun getInstance(): LinkMovementMethod = LinkMovementMethod.getInstance() as LinkMovementMethod
}
