package com.braritro.market.view.ad

import com.braritro.market.model.Contacts
import com.miui.zeus.mimo.sdk.NativeAdData

/** What the Mimo native ads show. */
object NativeAdHelper {
    /** The ad's title, else its brand. */
    fun getTitle(ad: NativeAdData): String? = ad.title?.takeIf { it.isNotBlank() } ?: ad.brand

    /** The first and the last contacts of a list that mixes them with ads and titles, or null. */
    fun findFirstContacts(list: List<*>): Contacts? = list.firstOrNull { it is Contacts } as Contacts?

    fun findLastContacts(list: List<*>): Contacts? = list.lastOrNull { it is Contacts } as Contacts?
}
