package com.braritro.market.manager

import android.util.Size

/**
 * The sizes of pictures by their URL: those that the site names in the file name ("..._1200x800.jpg"),
 * and those that a loaded picture told (put).
 */
class ImageManager private constructor() {
    private val sizes = java.util.concurrent.ConcurrentHashMap<String, Size>()

    fun put(url: String, width: Int, height: Int) {
        if (width > 0 && height > 0) sizes[url] = Size(width, height)
    }

    fun putSize(url: String, width: Int, height: Int) = put(url, width, height)

    /** The picture's size, or null when it is not known. */
    fun getImageSize(url: String?): Size? {
        url ?: return null
        sizes[url]?.let { return it }
        val match = Regex("""(\d+)x(\d+)\.\w+$""").find(url.substringBefore('?')) ?: return null
        val (w, h) = match.destructured
        return Size(w.toInt(), h.toInt()).takeIf { it.width > 0 && it.height > 0 }
    }

    /** A picture to load ahead of its view: prepare reads its size, show keeps it for the views that ask. */
    fun load(url: String?): Load? = url?.takeIf { it.isNotEmpty() }?.let { Load(it) }

    inner class Load(private val url: String) {
        private var size: Size? = null

        fun prepare() {
            size = getImageSize(url)
        }

        fun show() {
            size?.let { put(url, it.width, it.height) }
        }
    }

    companion object {
        private val instance = ImageManager()

        @JvmStatic
        fun getInstance() = instance

        fun instance() = instance

        fun get() = instance
    }
}

/** The picture's width over its height. */
fun Size.ratio(): Float = width.toFloat() / height
