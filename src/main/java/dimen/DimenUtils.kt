package dimen

import com.braritro.market.extend.DimensionUtils

/** Sizes in pixels. */
object DimenUtils {
    fun dp(value: Int): Int = DimensionUtils.dp2px(value)

    /** Pixels, rounded, of a length already in pixels. */
    fun toPx(value: Float): Int = Math.round(value)
}
