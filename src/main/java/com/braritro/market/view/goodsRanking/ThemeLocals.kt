package com.braritro.market.view.goodsRanking

import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import com.braritro.market.AppTheme
import com.bumptech.glide.request.RequestOptions
import com.braritro.market.ThemeManager

/** The app theme's colours, as the Compose screens read them. */
data class ThemeColors(
    val isDark: Boolean = false,
    val primaryColor: Color = Color(0xFF109D58),
    val accentColor: Color = Color(0xFF109D58),
    val textPrimary: Color = Color(0xDE000000),
    val textSecondary: Color = Color(0x8A000000),
    val textHint: Color = Color(0x61000000),
    val background: Color = Color(0xFFF4F4F4),
    val cardBackground: Color = Color.White,
    val surface: Color = Color.White,
    val divider: Color = Color(0x1F000000),
) {
    val textColor get() = textPrimary
    val textColorPrimary get() = textPrimary
    val backgroundImagePlaceholderColor get() = divider
    val highlightColor get() = accentColor
    val accent: Color get() = accentColor
    val normal: Color get() = textPrimary
    val primaryText get() = textPrimary
    val primaryTextColor get() = textPrimary
    val secondaryText get() = textSecondary
    val accentText get() = accentColor

    // The names that the rating and node screens read these colours under.
    val text: Color get() = textPrimary
    val title: Color get() = textPrimary
    val titleColor: Color get() = textPrimary
    val secondary: Color get() = accentColor
    val subtitleColor: Color get() = textSecondary
    val textDisabled: Color get() = textHint
    val iconTint: Color get() = textSecondary
    val tintColor: Color get() = textSecondary
    val border: Color get() = divider
    val mutedBackground: Color get() = background
    val windowBackground: Color get() = background
    val backgroundColor: Color get() = background
    val surfaceColor: Color get() = surface
    val chartCardBackground: Color get() = cardBackground
    val cardColor: Color get() = cardBackground
    val containerBackground: Color get() = cardBackground
    val chipBackground: Color get() = background
    val indicatorBackground: Color get() = accentColor
    val selectedText: Color get() = accentColor
    val unselectedText: Color get() = textSecondary
    val unselectedBackground: Color get() = background
    val primary: Color get() = primaryColor
    fun primary(): Color = primaryColor
    fun textPrimary(): Color = textPrimary
    fun textSecondary(): Color = textSecondary
    fun primaryText(): Color = textPrimary
    fun secondaryText(): Color = textSecondary
    fun cardBackground(): Color = cardBackground
    fun screenBackground(): Color = background
    fun textLink(): Color = accentColor
    fun accentColor(): Color = accentColor
    fun secondaryColor(): Color = textSecondary
    fun surfaceColor(): Color = surface
    fun hintColor(): Color = textHint

    companion object {
        fun from(theme: AppTheme) = ThemeColors(
            isDark = theme.isDarkMode,
            primaryColor = Color(theme.colorPrimary),
            accentColor = Color(theme.colorAccent),
            textPrimary = Color(theme.textColorPrimary),
            textSecondary = Color(theme.textColorSecondary),
            textHint = Color(theme.textColorHint),
            background = Color(theme.mainBackgroundColor),
            cardBackground = Color(theme.contentBackgroundColor),
            surface = Color(theme.contentBackgroundColor),
            divider = Color(theme.dividerColor),
        )
    }
}

/** The theme colours of the composition; ThemeLocals.Provide sets them from the app theme. */
val LocalThemeColors = staticCompositionLocalOf { ThemeColors() }

/** The app theme in Compose: Provide wraps content in the theme's colours, current reads them. */
object ThemeLocals {
    val LocalThemeColors get() = com.braritro.market.view.goodsRanking.LocalThemeColors
    val colors get() = com.braritro.market.view.goodsRanking.LocalThemeColors

    /** The Glide options that the images of the composition load with. */
    val requestOptions = staticCompositionLocalOf { RequestOptions() }

    val current: ThemeColors
        @Composable @ReadOnlyComposable get() = LocalThemeColors.current

    val LocalAppColors get() = com.braritro.market.view.goodsRanking.LocalThemeColors
    val localTheme get() = com.braritro.market.view.goodsRanking.LocalThemeColors

    @Composable
    fun AppTheme(content: @Composable () -> Unit) = Provide(content)

    /** The theme colours under the name that the home lists read the text colours by. */
    val localTextColor get() = com.braritro.market.view.goodsRanking.LocalThemeColors

    fun localAppTheme() = com.braritro.market.view.goodsRanking.LocalThemeColors

    @Composable
    fun Themed(@Suppress("UNUSED_PARAMETER") debug: Boolean = false, content: @Composable () -> Unit) = Provide(content)

    @Composable
    fun ProvideLocals(content: @Composable () -> Unit) = Provide(content)

    @Composable
    fun ProvideTheme(content: @Composable () -> Unit) = Provide(content)

    // The names that the rating and node screens read the locals under.
    @get:JvmName("themeColors")
    val localThemeColors get() = com.braritro.market.view.goodsRanking.LocalThemeColors
    val themeColorsLocal get() = com.braritro.market.view.goodsRanking.LocalThemeColors
    fun colors() = com.braritro.market.view.goodsRanking.LocalThemeColors
    fun localColors() = com.braritro.market.view.goodsRanking.LocalThemeColors

    /** The colours of the rating charts. */
    val chartColors = staticCompositionLocalOf { ThemeColors() }

    /** The colours of the rating bars. */
    val localRatingPalette = staticCompositionLocalOf { RatingPalette() }

    @Composable
    operator fun invoke(content: @Composable () -> Unit) = Provide(content)

    @Composable
    fun Provider(content: @Composable () -> Unit) = Provide(content)

    val localColors get() = com.braritro.market.view.goodsRanking.LocalThemeColors

    @Composable
    fun Provide(content: @Composable () -> Unit) {
        val colors = ThemeColors.from(ThemeManager.getAppTheme())
        val material = if (colors.isDark) darkColors(primary = colors.primaryColor, secondary = colors.accentColor,
            background = colors.background, surface = colors.surface)
        else lightColors(primary = colors.primaryColor, secondary = colors.accentColor,
            background = colors.background, surface = colors.surface)
        CompositionLocalProvider(LocalThemeColors provides colors) {
            MaterialTheme(colors = material, content = content)
        }
    }
}

/** The theme colours of the composition, as the ranking editor reads them. */
@get:JvmName("localThemeColors")
val localThemeColors get() = LocalThemeColors
val ThemeColors.pageBackground get() = background
fun ThemeColors.primary() = textPrimary
val ThemeColors.line get() = divider
val ThemeColors.isDarkMode get() = isDark

/** The ranking editor's screens in the app theme (ThemeLocals.Provide). */
@Composable
fun Theme(content: @Composable () -> Unit) = ThemeLocals.Provide(content)

/** The colours of the rating bars: the filled part of a bar. */
data class RatingPalette(val barColor: Color = Color(0xFFFFB300))

/** The theme colours under the names that the node and rating screens import. */
val ThemeColorsLocal get() = LocalThemeColors
@JvmName("themeColorsLocal")
fun getLocalThemeColors() = LocalThemeColors

/** The colour of a chart's or ring's label. */
data class LabelColors(val labelColor: Color = Color(0x8A000000))

val LocalLabelColor = staticCompositionLocalOf { LabelColors() }

/** The colours of the pictures: their placeholder while they load. */
data class ImageColors(val placeholderColor: Color = Color(0xFFEEEEEE)) {
    fun placeholder(): Color = placeholderColor
}

val ImageColorsLocal = staticCompositionLocalOf { ImageColors() }

/** The content in the app theme's colours, on its card colour. */
@Composable
fun ThemedSurface(content: @Composable () -> Unit) = ThemeLocals.Provide {
    androidx.compose.material.Surface(color = LocalThemeColors.current.cardBackground, content = content)
}

@Composable
fun ThemedContent(content: @Composable () -> Unit) = ThemeLocals.Provide(content)
