package com.braritro.market.view.feedv8.entrance

import androidx.annotation.DrawableRes
import com.braritro.market.view.feedv8.multiSubmit.MultiSubmitType

/**
 * An entry of the post-type sheet: the type it opens, its title, colour and icon, whether it is
 * new to the user, and whether it is open (a closed one shows the level that opens it).
 */
data class EntranceItem(
    val type: MultiSubmitType,
    val title: String,
    val color: Int,
    @DrawableRes val iconRes: Int,
    val newFlag: Boolean = false,
    val enabled: Boolean = true,
    val level: Int = 0,
) {
    val hasIcon: Boolean get() = enabled

    val isNew: Boolean get() = newFlag
}
