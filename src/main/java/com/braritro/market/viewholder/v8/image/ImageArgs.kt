package com.braritro.market.viewholder.v8.image

/**
 * One picture of a picture grid: its url and width-to-height ratio going in, its laid-out size and
 * offset in the grid coming out.
 */
class ImageArgs(val url: String, val inRatio: Float = 1f) {
    var width = 0f
        private set
    var height = 0f
        private set
    var left = 0f
        private set
    var top = 0f
        private set

    fun setResult(width: Float, height: Float, left: Float = 0f, top: Float = 0f) {
        this.width = width
        this.height = height
        this.left = left
        this.top = top
    }

    companion object {
        /** The small thumbnail of a picture, for the grids of three. */
        fun smallSizeProvider(url: String): String = ImageUrlUtils.getThumbnailUrl(url)

        /** The middle-sized thumbnail of a picture, for wider cells. */
        fun middleSizeProvider(url: String): String = ImageUrlUtils.getThumbnailUrl(url)
    }
}

/** The gap between the cells of a picture grid, in pixels. */
internal val DIVIDER: Float
    get() = com.braritro.market.extend.DimensionUtils.dpToPxFloat(4)

/** Lays out the pictures of a grid in a width: each ImageArgs gets its size and offset. */
abstract class ImageBinder {
    var imagePreArgs: List<ImageArgs> = emptyList()
    var outContainerHeight = 0f
        private set

    protected fun setOutContainerHeight(height: Float) {
        outContainerHeight = height
    }

    abstract fun calculate(maxWidth: Float)
}
