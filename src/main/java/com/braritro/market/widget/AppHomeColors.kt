package com.braritro.market.widget

import com.braritro.market.AppHolder

/** The colours of the app home's loading placeholders, from the app's theme. */
object AppHomeColors {
    @JvmStatic
    fun backgroundColor(): Int = AppHolder.getAppTheme().mainBackgroundColor

    @JvmStatic
    fun surfaceColor(): Int = AppHolder.getAppTheme().contentBackgroundColor

    @JvmStatic
    fun contentColor(): Int = AppHolder.getAppTheme().textColorSecondary
}
