package com.braritro.market.view.goodsRanking

import androidx.compose.runtime.Composable

/** The app theme around Compose content (ThemeLocals.Provide), under the names the composers use. */
@Composable
fun AppTheme(content: @Composable () -> Unit) = ThemeLocals.Provide(content)

@Composable
fun ProvideTheme(content: @Composable () -> Unit) = ThemeLocals.Provide(content)

/** The colours of the post-type sheet: its background, the NEW badges and its texts. */
data class FeedEntranceColors(
    val sheetBackground: androidx.compose.ui.graphics.Color,
    val badgeBackground: androidx.compose.ui.graphics.Color,
    val surface: androidx.compose.ui.graphics.Color,
    val onSurface: androidx.compose.ui.graphics.Color,
)

object FeedEntranceTheme {
    val themeColors = androidx.compose.runtime.staticCompositionLocalOf {
        FeedEntranceColors(
            sheetBackground = androidx.compose.ui.graphics.Color.White,
            badgeBackground = androidx.compose.ui.graphics.Color(0xFFF44336),
            surface = androidx.compose.ui.graphics.Color(0xFFF4F4F4),
            onSurface = androidx.compose.ui.graphics.Color(0xDE000000),
        )
    }
}

/** The app's theme around a box of the content. */
@androidx.compose.runtime.Composable
fun ThemeBox(content: @Composable androidx.compose.foundation.layout.BoxScope.() -> Unit) =
    ProvideTheme { androidx.compose.foundation.layout.Box(content = content) }

/** The colours of the anything list's list/ladder switch: the selected pill and the texts. */
data class RankingColors(
    val isDark: Boolean,
    val selectedBackground: androidx.compose.ui.graphics.Color,
    val selectedText: androidx.compose.ui.graphics.Color,
    val unselectedText: androidx.compose.ui.graphics.Color,
)

val LocalRankingColors = androidx.compose.runtime.staticCompositionLocalOf {
    RankingColors(false, androidx.compose.ui.graphics.Color.White,
        androidx.compose.ui.graphics.Color(0xDE000000), androidx.compose.ui.graphics.Color(0x8A000000))
}

/** The app theme with the switch's colours taken from it. */
@Composable
fun RankingTheme(content: @Composable () -> Unit) {
    val colors = ThemeColors.from(com.braritro.market.ThemeManager.getAppTheme())
    val ranking = RankingColors(
        isDark = colors.isDark,
        selectedBackground = if (colors.isDark) androidx.compose.ui.graphics.Color(0x33FFFFFF) else androidx.compose.ui.graphics.Color.White,
        selectedText = colors.textPrimary,
        unselectedText = colors.textSecondary,
    )
    androidx.compose.runtime.CompositionLocalProvider(LocalRankingColors provides ranking) { ThemeLocals.Provide(content) }
}

/** The app theme around the goods pages' Compose parts (a store's head...). */
@Composable
fun GoodsRankingTheme(content: @Composable () -> Unit) = ThemeLocals.Provide(content)

/** A row's Compose content in the app's theme. */
@Composable
fun ContentComposition(content: @Composable () -> Unit) = ProvideTheme(content)
