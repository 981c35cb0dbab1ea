/*
 * Click handler for a user row: logs the click as card title, underscore and the first ten
 * characters of the user name, then opens that user's page by uid.
 */
package com.braritro.market.viewholder

import android.content.Context
import com.braritro.market.manager.AdAnalytics
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.EntityCard
import com.braritro.market.model.User

// Lambda for openUserPage
internal class SearchHotListUserClick(val card: EntityCard, val user: User, val context: Context) : () -> Unit {
    override operator fun invoke() {
        // A null title or user name is written into the label as the text "null".
        AdAnalytics.trackClick(card.title + "_" + user.userName?.take(10))
        UserActionHelper.openUserPage(context, user.uid)
    }
}
