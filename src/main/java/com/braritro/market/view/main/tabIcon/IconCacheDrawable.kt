/*
 * Fetches the tab icon through the image loader, keeps a copy at the icon cache location and
 * returns it as a drawable built with this context's resources.
 */
package com.braritro.market.view.main.tabIcon

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import com.braritro.market.ThemeManager
import com.braritro.market.imageloader.ImageLoader
import org.apache.commons.io.FileUtils

// Blocking: downloads the icon, copies it into the cache file and decodes it.
fun Context.loadIconDrawable(): BitmapDrawable {
    // get() waits on the download, so the calling thread blocks until it completes or fails.
    val cacheFile = ImageLoader.with(ThemeManager.getContext())
        .downloadOnly()
        .load(IconCacheUtils.getDownloadUrl(null))
        .submit()
        .get()
    // The copy runs before decoding, so a copy failure throws and no drawable is returned.
    FileUtils.copyFile(cacheFile, IconCacheUtils.getCacheFile(null, this))
    // Decodes the loader's own file, not the copy.
    return BitmapDrawable(resources, BitmapFactory.decodeFile(cacheFile.absolutePath))
}
