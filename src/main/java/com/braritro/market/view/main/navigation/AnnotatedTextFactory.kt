package com.braritro.market.view.main.navigation

import com.braritro.market.R
import com.braritro.market.manager.EntranceItem

/** The pages of the main screen's bottom bar: their label and icon, and the server's title and icons. */
object AnnotatedTextFactory {

    /** A tab's title and icons as the server gives them (empty when it gives none). */
    class ImageItem(val title: String, val iconUrl: String?, val selectedIconUrl: String?)

    class Page(val labelRes: Int, val iconRes: Int, val provider: () -> ImageItem)

    /** The tabs of the bar, in order; the post button stands apart from them. */
    val keys: List<PageName> = listOf(PageName.HOME, PageName.MOBILE_BAR, PageName.DISCOVERY, PageName.APP_AND_GAME, PageName.CENTER)

    fun getPage(key: PageName): Page {
        val (labelRes, iconRes) = when (key) {
            PageName.POST_BUTTON -> R.string.main_tab_post to R.drawable.ic_add_white_24dp
            PageName.HOME -> R.string.main_tab_home to R.drawable.ic_home_white_24dp
            PageName.MOBILE_BAR -> R.string.main_tab_mobile_bar to R.drawable.ic_people_grey600_24dp
            PageName.DISCOVERY -> R.string.main_tab_discovery to R.drawable.ic_explore_white_24dp
            PageName.APP_AND_GAME -> R.string.main_tab_app_and_game to R.drawable.ic_apps_white_24dp
            PageName.CENTER -> R.string.main_tab_center to R.drawable.ic_avatar
        }
        return Page(labelRes, iconRes) {
            val page = EntranceItem.homeNavigationServerData().find(key.name)
            ImageItem(page?.title.orEmpty(), page?.logo, page?.pic)
        }
    }
}

fun PageName.iconFor(): Int = AnnotatedTextFactory.getPage(this).iconRes
