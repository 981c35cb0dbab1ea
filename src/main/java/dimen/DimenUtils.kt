package dimen

import com.braritro.market.extend.DimensionUtils

/** Sizes in pixels. */
object DimenUtils {
    fun dp(value: Int): Int = DimensionUtils.dp2px(value)
}
