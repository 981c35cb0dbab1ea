package theme

import androidx.compose.material.Colors
import androidx.compose.ui.graphics.Color

/** Colours of the feed screens' Compose parts, from the Material colours of the theme. */
object FeedColorHelper {

    object ThemeColors {
        /** Toolbar icons: the text colour of the bar. */
        fun getIconColor(colors: Colors): Color = colors.onSurface
    }
}
