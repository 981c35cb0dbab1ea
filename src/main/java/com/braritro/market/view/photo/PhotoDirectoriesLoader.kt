/*
 * Forwards to PhotoFolderLoader.loadDirectories and returns its list of photo directories for the
 * given context.
 */
package com.braritro.market.view.photo

import android.content.Context

import com.braritro.market.media.PhotoDirectory
import com.braritro.market.media.PhotoFolderLoader

internal fun loadPhotoDirectoriesFrom(context: Context): List<PhotoDirectory> {
    return PhotoFolderLoader.loadDirectories(context)
}
