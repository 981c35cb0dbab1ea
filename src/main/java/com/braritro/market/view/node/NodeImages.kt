package com.braritro.market.view.node

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.braritro.market.util.ColorUtils3

/** Rounds a node's logo by the radii (px); the radius taken is the larger. */
open class CornerTransform(radiusX: Int, radiusY: Int) : BitmapTransformation() {
    private val radius = maxOf(radiusX, radiusY).coerceAtLeast(1)

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.roundedCorners(pool, toTransform, radius)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("node-corner-$radius".toByteArray())
    }

    override fun equals(other: Any?) = other is CornerTransform && other.radius == radius

    override fun hashCode() = radius
}

class CornerTransformation(radiusX: Int, radiusY: Int) : CornerTransform(radiusX, radiusY)

class RoundedTransform(radiusX: Int, radiusY: Int) : CornerTransform(radiusX, radiusY)

/** The average colour of a picture, and a darker shade of it. */
private fun colorsOf(drawable: Drawable): Pair<Int, Int> {
    val bitmap = (drawable as? BitmapDrawable)?.bitmap ?: return Color.GRAY to Color.DKGRAY
    val pixel = Bitmap.createScaledBitmap(bitmap, 1, 1, true).getPixel(0, 0) or 0xFF000000.toInt()
    return pixel to ColorUtils3.blend(0x66000000, pixel)
}

/**
 * Takes the colours of a loaded logo for a page (a light and a dark one); with autoUpdate the
 * view's background takes the dark one.
 */
class ThemeColorTarget<T : Drawable>(
    private val view: View,
    private val autoUpdate: Boolean,
    private val onColorChanged: (light: Int, dark: Int) -> Unit,
) : CustomTarget<T>() {
    override fun onResourceReady(resource: T, transition: Transition<in T>?) {
        val (light, dark) = colorsOf(resource)
        if (autoUpdate) view.setBackgroundColor(dark)
        onColorChanged(light, dark)
    }

    override fun onLoadCleared(placeholder: Drawable?) {}
}

/** Paints a node page's top and bottom backgrounds from its loaded logo, then reports the colours. */
class BackgroundTarget<T : Drawable>(
    private val topView: View,
    private val bottomView: View?,
    private val autoUpdate: Boolean,
    private val callback: (top: Int, bottom: Int) -> Unit,
) : CustomTarget<T>() {
    override fun onResourceReady(resource: T, transition: Transition<in T>?) {
        val (light, dark) = colorsOf(resource)
        if (autoUpdate) {
            topView.background = ColorDrawable(light)
            bottomView?.background = ColorDrawable(dark)
        }
        callback(light, dark)
    }

    override fun onLoadCleared(placeholder: Drawable?) {}
}

/** Paints a page's coordinator from its loaded logo (a logo colour and a plain one), then reports them. */
class CoordinatorBackgroundTarget<T : Drawable>(
    private val coordinator: CoordinatorLayout,
    private val statusBar: View?,
    private val autoUpdate: Boolean,
    private val onColors: (logoColor: Int, simpleColor: Int) -> Unit,
) : CustomTarget<T>() {
    override fun onResourceReady(resource: T, transition: Transition<in T>?) {
        val (light, dark) = colorsOf(resource)
        if (autoUpdate) coordinator.setStatusBarBackgroundColor(dark)
        statusBar?.setBackgroundColor(dark)
        onColors(light, dark)
    }

    override fun onLoadCleared(placeholder: Drawable?) {}
}
