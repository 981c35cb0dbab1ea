package model

/** The text of a text sticker and its colour. */
data class ImageText(val text: String?, val color: Int) {
    val textColor get() = color
}
