package com.braritro.market.view.feed.dialog

import androidx.annotation.DrawableRes
import sheet.SheetAction
import sheet.SheetGroup
import sheet.SheetGroupFactory

/**
 * One entry of a sheet menu: what it does (handled by its factory), its title and icon, a badge
 * text, how many columns it spans and whether a divider follows it. A null factory makes a divider.
 */
class SheetItem(
    val action: SheetAction,
    val title: String,
    val icon: Icon?,
    val factory: SheetGroupFactory?,
    val bandageText: String = "",
    val span: Int = 1,
    val rightDivider: Boolean = false
) {
    /** An icon with its tint and the colour of the tile behind it (0: none). */
    class Icon(@DrawableRes val res: Int, val tint: Int, val background: Int)

    companion object {
        fun createIcon(@DrawableRes res: Int, tint: Int = 0, background: Int = 0) = Icon(res, tint, background)

        fun createTintedIcon(@DrawableRes res: Int, tint: Int, background: Int) = Icon(res, tint, background)
    }
}

/** Which menu a group of items makes. */
enum class SheetGroupType {
    AlbumUser, ReplyUser, FeedSubAdmin, FeedAdmin, Copy
}

/**
 * What a tap on an item leaves: the sheet closed, the sheet open, or other groups shown (pushed
 * over the current ones, so back returns to them, or in their place).
 */
class SheetResult private constructor(val kind: Kind, val groups: List<SheetGroup> = emptyList()) {

    enum class Kind { Dismiss, Stay, Ignored, Push, Show }

    companion object {
        fun handled() = SheetResult(Kind.Dismiss)
        fun dismiss() = SheetResult(Kind.Dismiss)
        fun dismissed() = SheetResult(Kind.Dismiss)
        fun stay() = SheetResult(Kind.Stay)
        fun ignored() = SheetResult(Kind.Ignored)
        fun pushGroups(groups: List<SheetGroup>) = SheetResult(Kind.Push, groups)
        fun showGroups(groups: List<SheetGroup>) = SheetResult(Kind.Show, groups)
    }
}
