package com.braritro.market.manager

import com.braritro.market.model.ConfigPage

/** The main screen's tabs as the server configured them (their titles and icons), by page. */
data class NavigationItem(val pages: List<ConfigPage>) {

    /** The server's entry for a tab (matched by its page name as the entry's id), or null. */
    fun find(pageName: String): ConfigPage? = pages.firstOrNull { it.id == pageName }

    companion object {
        @JvmStatic
        fun empty() = NavigationItem(emptyList())
    }
}
