package pageactive

/** A page that its tab's second tap brings back to the top. */
interface OnPageActiveListener {
    fun scrollToTop(fast: Boolean)
}
