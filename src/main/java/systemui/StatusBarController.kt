package systemui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.core.view.WindowCompat

/** Sets the colour of the status bar of the screen that hosts a composition. */
class StatusBarController(private val activity: Activity?) {
    /** The bar's colour; lightStatusBar gives it dark icons (for a light colour). */
    fun setStatusBarColor(color: Color, lightStatusBar: Boolean) {
        val window = activity?.window ?: return
        @Suppress("DEPRECATION")
        window.statusBarColor = color.toArgb()
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = lightStatusBar
    }
}

@Composable
fun rememberStatusBarController(): StatusBarController {
    val context = LocalContext.current
    return remember(context) { StatusBarController(context.findActivity()) }
}

private fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
