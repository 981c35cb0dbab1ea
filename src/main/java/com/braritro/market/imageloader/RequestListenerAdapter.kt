/*
 * Glide request listener that reports each load outcome to OnImageLoadListener with the original
 * uri, the image as a Drawable and the target's view. Both callbacks return false, so Glide still
 * delivers the resource or failure to the target as usual.
 */
package com.braritro.market.imageloader

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.target.Target
import com.braritro.market.app.OnImageLoadListener

class RequestListenerAdapter<R : Any>(
    val uri: String,
    val onImageLoadListener: OnImageLoadListener
) : RequestListener<R> {

    /**
     * Only CustomViewTarget exposes its view here; any other target is reported with a null view.
     */
    private fun getViewFromTarget(target: Target<*>): View? {
        return if (target is CustomViewTarget<*, *>) target.view else null
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<R>, isFirstResource: Boolean): Boolean {
        onImageLoadListener.onLoadComplete(uri, null, getViewFromTarget(target), false, e)
        return false
    }

    override fun onResourceReady(
        resource: R,
        model: Any,
        target: Target<R>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // Bitmap results are wrapped for the listener, and other resource types are passed on as
        // null.
        val drawable: Drawable? = when (resource) {
            is Drawable -> resource
            is Bitmap -> BitmapDrawable(resource)
            else -> null
        }
        // The fourth argument is true when this resource is not the first for the request, for
        // example a full image following a thumbnail.
        onImageLoadListener.onLoadComplete(uri, drawable, if (target != null) getViewFromTarget(target) else null, !isFirstResource, null)
        return false
    }
}
