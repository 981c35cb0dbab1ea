package com.braritro.market.view.feedv8

import android.content.Context
import com.braritro.market.model.ImageUrl

/** The composer's settings and content for a post that starts with pictures (a shared picture). */
object FeedConfigFactory {
    class Config

    class ConfigBuilder {
        fun build() = Config()
    }

    /** The pictures that the post starts with. */
    class MultiPart(val imageUriList: List<ImageUrl>)

    class MultiPartBuilder {
        private var images = listOf<ImageUrl>()
        fun imageUriList(list: List<ImageUrl>) = apply { images = list }
        fun build() = MultiPart(images)
    }

    @JvmStatic
    fun configBuilder(context: Context) = ConfigBuilder()

    @JvmStatic
    fun multiPartBuilder() = MultiPartBuilder()
}
