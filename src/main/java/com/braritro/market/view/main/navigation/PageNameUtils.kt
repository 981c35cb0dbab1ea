package com.braritro.market.view.main.navigation

/** The pages of the main screen by their place in the navigation bar. */
object PageNameUtils {
    /** The index of the page in the bar, -1 when the bar has none. */
    @JvmStatic
    fun getPageIndex(page: PageName): Int = AnnotatedTextFactory.keys.indexOf(page)
}
