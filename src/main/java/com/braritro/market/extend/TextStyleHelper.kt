package com.braritro.market.extend

import android.graphics.drawable.Drawable

/** Text drawn as a tag (a word on a rounded background) to put in a line of text. */
object TextStyleHelper {
    @JvmStatic
    fun styleText(text: String, textSize: Int, textColor: Int, backgroundColor: Int, cornerRadius: Float): Drawable =
        TextLabelFactory.createLabel(text, textSize, textColor, backgroundColor, cornerRadius)
}

/** The drawable in place of the placeholder text. */
fun Drawable.concatSpan(placeholder: String): CharSequence = toImageSpan(this, placeholder)
