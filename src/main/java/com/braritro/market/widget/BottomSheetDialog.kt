package com.braritro.market.widget

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * How a Compose bottom sheet shows: over the whole screen or at its bottom, with rounded top
 * corners, as wide as the screen, on a white background.
 */
data class BottomSheetOptions(
    val isFullScreen: Boolean = false,
    val cornerRadius: Boolean = true,
    val isFitWidth: Boolean = true,
    val isWhiteBackground: Boolean = false,
)

/** Compose content in a sheet at the bottom of the screen; onDismiss when it is sent away. */
@Composable
fun BottomSheetDialog(
    onDismiss: () -> Unit,
    options: BottomSheetOptions = BottomSheetOptions(),
    content: @Composable () -> Unit,
) {
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = !options.isFitWidth)) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = if (options.isFullScreen) Alignment.TopCenter else Alignment.BottomCenter) {
            Surface(
                modifier = if (options.isFullScreen) Modifier.fillMaxSize() else Modifier.fillMaxWidth(),
                shape = if (options.cornerRadius) RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp) else RectangleShape,
                color = if (options.isWhiteBackground) Color.White else MaterialTheme.colors.surface,
                content = content
            )
        }
    }
}
