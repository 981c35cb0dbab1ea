package com.braritro.market.view.splash

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Window
import androidx.core.view.WindowCompat
import com.braritro.market.ThemeManager

/**
 * Sizes of the splash screen: the window drawn edge to edge, and the part of the screen that a
 * splash ad of a given height-to-width ratio takes, the rest going to the logo area below it.
 */
object SplashScreenSize {

    /** The size of an ad area and of the logo area under it. */
    data class Size(val width: Int, val height: Int, val bottomHeight: Int)

    fun applyTo(window: Window) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
    }

    /**
     * The ad takes the screen's width and width * ratio of its height, at most the whole screen
     * less the wanted bottom height; the logo area gets what is left below the ad.
     */
    fun calculate(activity: Activity, ratio: Float, bottomHeight: Int): Size {
        val metrics = activity.resources.displayMetrics
        val screenWidth = metrics.widthPixels
        val screenHeight = metrics.heightPixels
        val adHeight = minOf((screenWidth * ratio).toInt(), screenHeight - bottomHeight.coerceAtLeast(0))
        return Size(screenWidth, adHeight, screenHeight - adHeight)
    }

    /** Whether the splash screen is shown at the start: the user's setting, on by default. */
    fun shouldShow(context: Context): Boolean {
        return ThemeManager.getAppSetting().preferences.getBoolean("show_splash_screen", true)
    }
}
