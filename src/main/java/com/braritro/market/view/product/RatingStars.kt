package com.braritro.market.view.product

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.braritro.market.view.feedv8.ratingv14.RatingBar

/** Five stars filled to a value out of 5 (4.2 fills four stars and a fifth of the last), for display. */
object RatingStars {
    @Composable
    fun Stars(value: Float, size: Dp) = RatingBar(
        value = value, size = 5, height = size, padding = size / 4,
        filledStar = { Icon(Icons.Filled.Star, null, tint = Color(0xFFFFB300)) },
        emptyStar = { Icon(Icons.Filled.Star, null, tint = Color(0x33000000)) },
    )
}

@Composable
fun RatingStars(value: Float, size: Dp) = RatingStars.Stars(value, size)

/** The numbers of the product ratings: stars out of a score, and the number font. */
object ProductRatingUtils {
    @JvmStatic
    fun toStarValue(score: Any?): Float = TypefaceUtils.toStarValue(score)

    @JvmStatic
    fun numberTypeface(context: android.content.Context): android.graphics.Typeface = TypefaceUtils.getTypeface(context)
}
