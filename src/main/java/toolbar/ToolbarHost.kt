package toolbar

/**
 * A screen whose toolbar a page in it drives: its title, and how far the page has scrolled under it
 * (0 to 1: the toolbar's background fades in).
 */
interface ToolbarHost {
    fun setToolbarTitle(title: CharSequence?)

    fun setBackgroundAlpha(alpha: Float)

    fun setTitle(title: CharSequence?) = setToolbarTitle(title)

    fun setScrollProgress(progress: Float) = setBackgroundAlpha(progress)
}
