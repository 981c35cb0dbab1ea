package com.braritro.market.widget

import com.braritro.market.ThemeManager

/** The theme's colors of text and controls for views styled in code. */
object ThemeColors {
    @JvmStatic
    fun getTextColorPrimary(): Int = ThemeManager.getInstance().textColorPrimary

    @JvmStatic
    fun getTextColorHint(): Int = ThemeManager.getInstance().textColorHint

    /** The normal (unfocused) color of controls such as a search box: the secondary text color. */
    @JvmStatic
    fun getControlColorNormal(): Int = ThemeManager.getInstance().textColorSecondary
}
