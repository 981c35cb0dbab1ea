package com.braritro.market.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import androidx.appcompat.content.res.AppCompatResources
import com.braritro.market.extend.DimensionUtils

/** Drawables built in code. */
object DrawableUtils {

    /** The ripple of a tap, over no background. */
    fun getRipple(context: Context): Drawable = android.graphics.drawable.RippleDrawable(
        android.content.res.ColorStateList.valueOf(0x20000000), null, android.graphics.drawable.ColorDrawable(android.graphics.Color.WHITE))

    /** A solid shape in the colour, its corners rounded by radius dp. */
    @JvmStatic
    fun createRoundDrawable(context: Context, radius: Int, color: Int): GradientDrawable = createDrawable(color, DimensionUtils.dp(radius))

    /** A 1dp outline in the colour, its corners rounded by 14dp. */
    @JvmStatic
    fun createOutlineDrawable(context: Context, color: Int): GradientDrawable = GradientDrawable().apply {
        setStroke(DimensionUtils.dp(1), color)
        cornerRadius = DimensionUtils.dp(14).toFloat()
    }

    /** A solid shape in the colour, its corners (top-left, top-right, bottom-right, bottom-left) rounded by so many dp. */
    @JvmStatic
    fun createRoundedDrawable(context: Context, color: Int, topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int): GradientDrawable =
        GradientDrawable().apply {
            setColor(color)
            cornerRadii = listOf(topLeft, topRight, bottomRight, bottomLeft)
                .flatMap { val px = DimensionUtils.dpToPxFloat(context, it.toFloat()); listOf(px, px) }
                .toFloatArray()
        }

    /** A solid background in the colour, its corners rounded by 4dp. */
    /** A rectangle of the colour with corners of radius dp. */
    @JvmStatic
    fun roundRectDrawable(context: Context, color: Int, radius: Int): GradientDrawable =
        createRoundedDrawable(context, color, radius, radius, radius, radius)

    @JvmStatic
    /** The frame of a chat picture: the sharp corner points at the sender (top-right mine, top-left theirs). */
    fun createBubbleDrawable(context: Context, mine: Boolean): GradientDrawable =
        if (mine) createRoundedDrawable(context, android.graphics.Color.TRANSPARENT, 16, 4, 16, 16)
        else createRoundedDrawable(context, android.graphics.Color.TRANSPARENT, 4, 16, 16, 16)

    fun createBackground(context: Context, color: Int): GradientDrawable = createRoundedDrawable(context, color, 4, 4, 4, 4)

    /** A solid background in the colour, its corners rounded by radius pixels. */
    @JvmStatic
    fun getRoundedBackground(context: Context?, color: Int, radius: Int): GradientDrawable = createDrawable(color, radius)

    /** The theme's touch feedback background (selectableItemBackground). */
    @JvmStatic
    fun getDefaultBackground(context: Context): Drawable? {
        val value = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
        return if (value.resourceId != 0) AppCompatResources.getDrawable(context, value.resourceId) else null
    }

    /** A solid shape in the colour, its corners rounded by radius pixels. */
    @JvmStatic
    fun createDrawable(color: Int, radius: Int): GradientDrawable = GradientDrawable().apply {
        setColor(color)
        cornerRadius = radius.toFloat()
    }

    /** A gradient from the top colour down to the bottom one. */
    @JvmStatic
    fun gradientDrawable(topColor: Int, bottomColor: Int): GradientDrawable =
        GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(topColor, bottomColor))
}
