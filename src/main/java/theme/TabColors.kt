package theme

import androidx.compose.material.Colors
import androidx.compose.ui.graphics.Color

/** Text colours of a tab row: the selected tab in the primary text colour, the others dimmed. */
val Colors.tabSelectedTextColor: Color get() = onSurface

val Colors.tabTextColor: Color get() = onSurface.copy(alpha = 0.6f)
