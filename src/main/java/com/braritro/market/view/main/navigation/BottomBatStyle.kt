/*
 * Names four bottom-bar layouts and turns a style string into one of them.
 */
package com.braritro.market.view.main.navigation

enum class BottomBatStyle {
    Text,
    IconText,
    Icon,
    LargeIcon,
    ;

    companion object {
        fun parse(text: String): BottomBatStyle {
            // Matching is exact and case-sensitive; "textIcon", "iconText" and any unknown string
            // all give IconText.
            return when (text) {
                "textIcon" -> IconText
                "text" -> Text
                "icon" -> Icon
                "largeIcon" -> LargeIcon
                "iconText" -> IconText
                else -> IconText
            }
        }
    }
}
