package com.braritro.market.util

/** The entity templates of the lists' ad cards. */
object AdTemplates {
    val sponsorTemplates = setOf("sponsorCard", "sponsorSelfDrawCard", "sponsorSelfDrawDetailCard", "sponsorMiniCard", "sponsorForSearch")
}
