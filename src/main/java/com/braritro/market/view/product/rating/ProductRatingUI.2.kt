package com.braritro.market.view.product.rating

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.center
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.util.ScoreFormatter
import com.braritro.market.view.goodsRanking.LocalLabelColor

@Composable
fun LargeCircularProgress(
    modifier: Modifier,
    percent: Float,
    label: String,
    topStyle: TextStyle
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // 6 + 96 + 6 = 108: the side padding centres the 96dp ring and leaves room for half of the
        // 12dp stroke at each end.
        Box(
            modifier = Modifier
                .width(108.dp)
                .height(60.dp)
                .offset(y = 12.dp)
                .graphicsLayer()
                .padding(top = 6.dp)
                .padding(horizontal = 6.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Canvas(
                modifier = Modifier.requiredSize(width = 96.dp, height = 96.dp),
                onDraw = {
                    drawProgressRing(percent, 12.dp, this)
                })
        }
        Column(
            modifier = Modifier.align(Alignment.BottomCenter),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                verticalAlignment = Alignment.Bottom,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    text = ScoreFormatter.format(percent, 0),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.W700,
                    style = topStyle
                )
                Text(
                    text = "%",
                    fontSize = 18.sp,
                    fontWeight = FontWeight.W700,
                    style = topStyle
                )
            }
            Spacer(modifier = Modifier.width(3.dp))
            Text(
                text = label,
                color = LocalLabelColor.current.labelColor,
                fontSize = 10.sp
            )
        }
    }
}

// Draws a faint upper half-ring track, then a gradient arc over it sized by percent (0..100).
private fun drawProgressRing(
    percent: Float,
    strokeWidth: Dp,
    drawScope: DrawScope,
) {
    // 75 percent gives 0.75, a 135 degree sweep.
    val fraction = percent / 100

    // The track always spans the whole upper half, 9 o'clock through 12 to 3, whatever the
    // percent.
    drawScope.drawArc(
        color = Color.Black.copy(0.05f),
        startAngle = 180f,
        sweepAngle = 180f,
        useCenter = false,
        style = Stroke(
            width = with(drawScope) { strokeWidth.toPx() },
            cap = StrokeCap.Round
        )
    )

    // Sweep gradient stops run clockwise from 3 o'clock, so 0.5 is the arc start at 9 o'clock and
    // 0.5 + fraction / 2 is its end; at 60 percent that stop is 0.8, or 288 degrees. The
    // transparent first half covers angles the arc never draws. Percent must stay within 0..100 to
    // keep the stops ascending.
    val colors: Array<Pair<Float, Color>> = arrayOf(
        0.0f to Color.Transparent,
        0.5f to Color(0xFFFFD166),
        (0.5f + fraction / 2) to Color(0xFFF58819),
        1.0f to Color(0xFFF58819),
    )
    // Moving the gradient center down by half a stroke (6dp for a 12dp stroke) keeps the round
    // start cap, which reaches below the 9 o'clock point, in the yellow stop instead of the
    // transparent band.
    val s =
        with(drawScope) { (strokeWidth / 2f).toPx() }
    val center =
        drawScope.size.center + Offset(0f, s)
    val brush = Brush.sweepGradient(
        *colors,
        center = center
    )
    drawScope.drawArc(
        brush = brush,
        startAngle = 180f,
        sweepAngle = fraction * 180f,
        useCenter = false,
        style = Stroke(
            width = with(drawScope) { strokeWidth.toPx() },
            cap = StrokeCap.Round
        )
    )
}
