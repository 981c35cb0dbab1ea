/*
 * Draws a coloured shadow behind a composable. A transparent round rectangle the size of the
 * content is painted with a framework shadow layer, so only the blurred shadow shows.
 */
package com.braritro.market.widget

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** A soft shadow of the colour (at alpha) behind the content's rounded bounds. */
fun Modifier.coloredShadow(
    color: Color,
    alpha: Float = 0.2f,
    borderRadius: Dp = 0.dp,
    shadowRadius: Dp = 20.dp,
    offsetY: Dp = 0.dp,
    offsetX: Dp = 0.dp,
) = drawBehind {
    val paint = Paint()
    paint.asFrameworkPaint().apply {
        this.color = Color.Transparent.toArgb()
        // The blur radius and the offsets are converted from dp to pixels, and the colour's own
        // alpha is replaced by the alpha argument.
        setShadowLayer(shadowRadius.toPx(), offsetX.toPx(), offsetY.toPx(), color.copy(alpha = alpha).toArgb())
    }
    drawIntoCanvas {
        it.drawRoundRect(0f, 0f, size.width, size.height, borderRadius.toPx(), borderRadius.toPx(), paint)
    }
}
