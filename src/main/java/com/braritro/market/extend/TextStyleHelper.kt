package com.braritro.market.extend

import android.graphics.drawable.Drawable

/** Text drawn as a tag (a word on a rounded background) to put in a line of text. */
object TextStyleHelper {

    /** A blank of the width (px) at the start of a text, where a picture over it goes. */
    fun getDrawableSpan(width: Int): CharSequence = android.text.SpannableString(" ").apply {
        val blank = android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT).also { it.setBounds(0, 0, width, 1) }
        setSpan(android.text.style.ImageSpan(blank), 0, 1, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    @JvmStatic
    fun styleText(text: String, textSize: Int, textColor: Int, backgroundColor: Int, cornerRadius: Float): Drawable =
        TextLabelFactory.createLabel(text, textSize, textColor, backgroundColor, cornerRadius)
}

/** The drawable in place of the placeholder text. */
fun Drawable.concatSpan(placeholder: String): CharSequence = toImageSpan(this, placeholder)
