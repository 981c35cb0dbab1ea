package com.braritro.market.app

/**
 * An activity that sets up its own status bar (it overrides setupStatusBar).
 */
interface StatusBarProvider {
    /** True when the activity gives the status bar its own look. */
    fun providesStatusBar(): Boolean = true
}
