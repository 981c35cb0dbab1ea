package com.braritro.market.app

/**
 * An activity that sets up its own status bar (it overrides setupStatusBar).
 */
interface StatusBarProvider
