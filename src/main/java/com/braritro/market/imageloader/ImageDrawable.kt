package com.braritro.market.imageloader

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable

/** A loaded picture (a node's logo) whose colours a page takes for its header. */
open class ImageDrawable(resources: Resources, bitmap: Bitmap) : BitmapDrawable(resources, bitmap)

/** A node's logo, loaded to take its colours. */
class LogoDrawable(resources: Resources, bitmap: Bitmap) : ImageDrawable(resources, bitmap)
