package com.braritro.market.view.photo

/** A row of pictures that shows the picture at index, as the photo viewer (source) asks. */
interface ImageViewer {
    fun showImageAt(source: String, index: Int)
}
