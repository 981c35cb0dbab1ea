/*
 * onTransform passes each bitmap straight to the wrapped function and returns its result as is,
 * adding no checks of its own.
 */
package com.braritro.market.view.feed.reply

import android.graphics.Bitmap

import com.braritro.market.app.OnBitmapTransformListener

/**
 * Adapts a (Bitmap) -> Bitmap lambda to OnBitmapTransformListener.
 */
internal class LambdaBitmapTransformListener(
    private val function: (Bitmap) -> Bitmap
) : OnBitmapTransformListener {

    override fun onTransform(original: Bitmap): Bitmap {
        return function.invoke(original)
    }
}
