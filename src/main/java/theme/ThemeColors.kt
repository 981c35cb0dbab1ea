/*
 * Derives text and accent colours from the theme's Material Colors; textPrimary and textSecondary
 * simply delegate to the primary and secondary text colours.
 */
package theme

import androidx.compose.material.Colors
import androidx.compose.material.ContentAlpha
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Text colours of the Compose screens, from the Material colours of the theme. */
object ThemeColors {
    fun titleTextColor(colors: Colors): Color = colors.onSurface

    /**
     * Composable because ContentAlpha.medium is read from the composition; call it only from
     * composable code.
     */
    @Composable
    fun contentTextColor(colors: Colors): Color = colors.onSurface.copy(alpha = ContentAlpha.medium)

    fun primaryTextColor(colors: Colors): Color = colors.onSurface

    fun secondaryTextColor(colors: Colors): Color = colors.onSurface.copy(alpha = 0.6f)

    fun accentColor(colors: Colors): Color = colors.secondary

    fun primaryColor(colors: Colors): Color = colors.primary

    /**
     * Returns the same dimmed onSurface as secondaryTextColor, not colors.secondary.
     */
    fun secondaryColor(colors: Colors): Color = colors.onSurface.copy(alpha = 0.6f)

    fun textPrimary(colors: Colors): Color = primaryTextColor(colors)

    fun textSecondary(colors: Colors): Color = secondaryTextColor(colors)
}
