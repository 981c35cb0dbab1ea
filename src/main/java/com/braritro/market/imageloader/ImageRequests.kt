package com.braritro.market.imageloader

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/** The image requests of a context (Glide's). */
object ImageRequests {
    @JvmStatic
    fun with(context: Context): RequestManager = Glide.with(context)
}
