/*
 * Click handler for a hot-list entity: it records the click under the card title, then opens the
 * entity URL as an action or, when there is no URL, starts an in-app search for its title.
 */
package com.braritro.market.viewholder

import android.content.Context
import android.text.TextUtils
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.AdAnalytics
import com.braritro.market.model.Entity
import com.braritro.market.model.EntityCard
import com.braritro.market.view.search.SuperSearchActivity

// Lambda for openAction / search
internal class SearchHotListEntityClick(val card: EntityCard, val entity: Entity, val context: Context) : () -> Unit {
    override operator fun invoke() {
        AdAnalytics.trackClick(card.title ?: "")
        // A null or empty url takes the search branch, which needs context to be a
        // SuperSearchActivity and a non-null title, or it throws.
        if (!TextUtils.isEmpty(entity.url)) {
            ActionManagerCompat.openAction(
                context,
                entity.url,
                entity.title,
                entity.subTitle
            )
        } else {
            (context as SuperSearchActivity).showSearch(entity.title!!)
        }
    }
}
