package theme

import androidx.compose.material.Colors
import androidx.compose.ui.graphics.Color

/** Colours of the feed screens' Compose parts, from the Material colours of the theme. */
object FeedColorHelper {

    fun text(colors: Colors): Color = colors.onSurface

    fun secondary(colors: Colors): Color = colors.onSurface.copy(alpha = 0.6f)

    fun selected(colors: Colors): Color = colors.primary

    fun card(colors: Colors): Color = colors.surface

    /** The surface of a card (a chart's). */
    fun surfaceColor(colors: Colors): Color = colors.surface

    object ThemeColors {
        /** Toolbar icons: the text colour of the bar. */
        fun getIconColor(colors: Colors): Color = colors.onSurface

        /** Text buttons of the dialogs: the theme's primary colour. */
        fun buttonContentColor(colors: Colors): Color = colors.primary
    }
}
