package com.braritro.market.view.feed.ai

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty
import com.braritro.market.R

@Composable
fun DotsLoader(
    modifier: Modifier = Modifier,
    iterations: Int = Integer.MAX_VALUE,
    speed: Float = 1f,
    rawFile: Int,
    color: Color? = null
) {
    // The composition is null until the raw resource loads, and LottieAnimation draws nothing
    // until then.
    val comp by rememberLottieComposition(
        LottieCompositionSpec.RawRes(rawFile)
    )

    // The 0 fallback is never applied, because a tint is built only when color is non-null.
    val tintArgb = color?.toArgb() ?: 0

    color?.let {
        Log.d("DotsLoader", "设置动画颜色: ${tintArgb.toString(16)}, RGB: ${it.red},${it.green},${it.blue}, rawFile: $rawFile")
    }

    // The typing animation is tinted through its fill, every other animation through its stroke
    val dynamicProps = if (color != null) {
        if (rawFile == R.raw.typing) {
            rememberLottieDynamicProperties(
                rememberLottieDynamicProperty(
                    LottieProperty.COLOR,
                    tintArgb,
                    keyPath = arrayOf("**", "Fill 1")
                )
            )
        } else {
            rememberLottieDynamicProperties(
                rememberLottieDynamicProperty(
                    LottieProperty.STROKE_COLOR,
                    tintArgb,
                    keyPath = arrayOf("**", "Stroke 1")
                )
            )
        }
    } else {
        // Without a color, the animation keeps the colors baked into its file.
        null
    }

    // fillMaxSize is added after the caller's modifier, so the animation fills whatever bounds the
    // caller sets.
    LottieAnimation(
        composition = comp,
        iterations = iterations,
        speed = speed,
        dynamicProperties = dynamicProps,
        modifier = modifier.fillMaxSize()
    )
}

@Composable
fun GradientBackground(
    modifier: Modifier = Modifier,
    isDarkTheme: Boolean = !MaterialTheme.colors.isLight
) {
    val primaryColor = if (isDarkTheme) Color(0xFF121212) else Color(0xFFF2F2F6)
    val topLeftColors = if (isDarkTheme) {
        listOf(Color(0x406A69D4), Color(0x206A69D4), Color(0x006A69D4))
    } else {
        listOf(Color(0x406A69D4), Color(0x206A69D4), Color(0x006A69D4))
    }
    val topRightColors = if (isDarkTheme) {
        listOf(Color(0x7339ABC4), Color(0x4039ABC4), Color(0x2039ABC4), Color(0x0039ABC4))
    } else {
        listOf(Color(0x7339ABC4), Color(0x4039ABC4), Color(0x2039ABC4), Color(0x0039ABC4))
    }

    // Later boxes paint over earlier ones. The solid base goes first, and the translucent
    // gradients, which fade to alpha 0, are layered on top.
    Box(modifier = modifier) {
        Box(modifier = Modifier
            .fillMaxSize()
            .background(primaryColor))
        Box(modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.radialGradient(
                    colors = topLeftColors,
                    center = Offset(-150f, 150f),
                    radius = 800f
                )
            ))
        Box(modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.radialGradient(
                    colors = topRightColors,
                    center = Offset(800f, -300f),
                    radius = 800f
                )
            ))
    }
}

@Composable
fun GradientText(
    text: String,
    fontSize: TextUnit = 16.sp,
    modifier: Modifier = Modifier
) {
    // This estimates the text width as 0.6 of the font size per character rather than measuring
    // it. For example, 16sp at density 2 is 32px, so 10 characters give 192px. With Clamp, any
    // glyphs past that width keep the last color.
    val textWidth = with(LocalDensity.current) {
        fontSize.toPx() * (text.length * 0.6f)
    }
    Text(
        text = text,
        style = TextStyle(
            brush = Brush.linearGradient(
                colorStops = arrayOf(
                    0.0f to Color(0xFFC285FF),
                    0.5f to Color(0xFF7D7CF9),
                    1.0f to Color(0xFF43C9E6)
                ),
                start = Offset.Zero,
                end = Offset(textWidth, 0f),
                tileMode = TileMode.Clamp
            ),
            fontWeight = FontWeight.SemiBold
        ),
        modifier = modifier,
        fontSize = fontSize
    )
}

/**
 * The Surface overload that takes onClick is marked experimental in Material, so it needs this
 * opt-in.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SchemeButton(
    text: String,
    onClick: () -> Unit
) {
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(24.dp),
        color = MaterialTheme.colors.surface,
        elevation = 0.dp
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            Text(
                text = text,
                style = MaterialTheme.typography.body1,
                color = MaterialTheme.colors.onSurface
            )
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun DialogTopBar(
    text: String,
    onBackClick: () -> Unit,
    backgroundColor: Color = MaterialTheme.colors.surface,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Surface(
            shape = CircleShape,
            color = backgroundColor,
            modifier = Modifier.size(40.dp),
            elevation = 0.dp,
            onClick = onBackClick
        ) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                contentDescription = "Back",
                tint = MaterialTheme.colors.onSurface,
                modifier = Modifier.padding(2.dp)
            )
        }

        Text(
            text = text,
            style = MaterialTheme.typography.subtitle1,
            modifier = Modifier.weight(1f),
        )
    }
}
