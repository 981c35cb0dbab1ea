package dimen

import com.braritro.market.extend.DimensionUtils

/** dp in pixels. */
val Int.dp: Int get() = DimensionUtils.dp(this)

object DimenUtils {
    /** Pixels, rounded, of a length already in pixels. */
    @JvmStatic
    fun toPx(value: Float): Int = Math.round(value)
}
