package theme

import androidx.compose.material.Colors
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

/** The app theme's roles, read from the Material colours that ThemeLocals.Provide sets from it. */
val Colors.accentColor: Color get() = secondary
val Colors.textColor: Color get() = onSurface
val Colors.dividerColor: Color get() = onSurface.copy(alpha = 0.12f)
val Colors.pageBackgroundColor: Color get() = background
val Colors.appBarColor: Color get() = primary
val Colors.appBarTitleColor: Color get() = onPrimary

/** Whether the app bar is light, so that the status bar above it takes dark icons. */
val Colors.isLightStatusBar: Boolean get() = primary.luminance() > 0.5f

/** The background of a chart's card. */
fun chartCardBackground(colors: Colors): Color = colors.surface
