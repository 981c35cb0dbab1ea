/*
 * Sticker view whose content is a single TextView that shows an ImageText's text and color. It
 * limits its measured width to the available width minus a fixed margin and forwards content taps
 * to onTapCallback.
 */
package com.braritro.market.view.photo.edit

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import me.minetsh.imaging.view.IMGStickerView
import dimen.DimenUtils
import model.ImageText

class ImageStickerTextView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : IMGStickerView(context, attrs, defStyleAttr) {

    private var textView: TextView? = null

    var imgText: ImageText? = null
        set(imgText) {
            // Text is applied only once the TextView exists; a value set before
            // onCreateContentView is stored but not shown until it is set again.
            field = imgText
            if (imgText != null && textView != null) {
                textView!!.text = imgText.text
                textView!!.setTextColor(imgText.textColor)
            }
        }

    var onTapCallback: (() -> Unit)? = null

    override fun onCreateContentView(context: Context): View {
        textView = TextView(context).apply {
            textSize = 20f
            // If this runs before the padding initializer below, padding is still 0 here;
            // onMeasure re-applies it.
            setPadding(padding, padding, padding, padding)
            setTextColor(Color.WHITE)
        }
        return textView!!
    }

    private val padding = DimenUtils.dp(12)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val tv = textView ?: return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (tv.paddingTop != padding) {
            tv.setPadding(padding, padding, padding, padding)
        }
        // Example: a 1080 spec, with dp(128) giving 384 and padding 36, yields 1080 - 384 + 72 =
        // 768 as an AT_MOST width; a negative result keeps the original spec.
        var width = MeasureSpec.getSize(widthMeasureSpec)
        width -= DimenUtils.dp(128)
        width += 2 * padding
        if (width < 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST)
        super.onMeasure(widthSpec, heightMeasureSpec)
    }

    override fun onContentTap() {
        onTapCallback?.invoke()
    }
}
