package io.github.iamcalledrob.smoothRoundedCornerShape

import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

/**
 * Stand-in for the smooth rounded corner shape library (not served by any registry): the corners
 * are rounded as circular arcs of the given radii (the library's smoothing of their curve is left
 * out).
 */
class SmoothRoundedCornerShape(
    topStart: Dp,
    topEnd: Dp,
    bottomEnd: Dp,
    bottomStart: Dp,
) : CornerBasedShape(CornerSize(topStart), CornerSize(topEnd), CornerSize(bottomEnd), CornerSize(bottomStart)) {

    constructor(radius: Dp) : this(radius, radius, radius, radius)

    override fun copy(topStart: CornerSize, topEnd: CornerSize, bottomEnd: CornerSize, bottomStart: CornerSize): CornerBasedShape =
        RoundedCornerShape(topStart, topEnd, bottomEnd, bottomStart)

    override fun createOutline(size: Size, topStart: Float, topEnd: Float, bottomEnd: Float, bottomStart: Float, layoutDirection: LayoutDirection): Outline =
        RoundedCornerShape(topStart, topEnd, bottomEnd, bottomStart).createOutline(size, layoutDirection, androidx.compose.ui.unit.Density(1f))
}
