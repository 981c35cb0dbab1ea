package theme

import androidx.compose.material.Colors
import androidx.compose.material.ContentAlpha
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Text colours of the Compose screens, from the Material colours of the theme. */
object ThemeColors {
    fun titleTextColor(colors: Colors): Color = colors.onSurface

    @Composable
    fun contentTextColor(colors: Colors): Color = colors.onSurface.copy(alpha = ContentAlpha.medium)
}
