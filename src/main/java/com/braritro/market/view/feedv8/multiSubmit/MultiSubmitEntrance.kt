package com.braritro.market.view.feedv8.multiSubmit

import androidx.annotation.DrawableRes

/**
 * An entry of the post-type sheet: the type it opens, its title, colour and icon; a disabled entry
 * is locked until the user reaches level.
 */
data class MultiSubmitEntrance(
    val type: MultiSubmitType,
    val title: String,
    val color: Int,
    @DrawableRes val iconRes: Int,
    val disabled: Boolean = false,
    val level: Int = 0,
) {
    val unlocked: Boolean get() = !disabled

    val unlockLevel: Int get() = level
}
