package dimen

import com.braritro.market.extend.DimensionUtils

/** dp in pixels. */
val Int.dp: Int get() = DimensionUtils.dp(this)
