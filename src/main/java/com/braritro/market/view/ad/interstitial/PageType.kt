/*
 * Enumerates two page types, in ordinal order LIST_PAGE, then DIGITAL_BAR.
 */
package com.braritro.market.view.ad.interstitial

enum class PageType {
    LIST_PAGE,
    DIGITAL_BAR,
}
