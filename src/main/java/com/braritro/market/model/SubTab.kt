package com.braritro.market.model

/**
 * A sub tab of a node page or of a post's type: the page it opens, its title and logo.
 */
data class SubTab(
    val pageName: String = "",
    val title: String = "",
    val logo: String? = null
)
