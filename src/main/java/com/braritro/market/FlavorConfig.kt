package com.braritro.market

/** What differs between the app's builds: this build is the market, which downloads and installs apps. */
object FlavorConfig {
    /** Adds a build's own entries: the market's download settings (ignoreServiceAction is for builds without them). */
    fun setup(owner: Any, ignoreServiceAction: () -> Unit, downloadAction: () -> Unit) {
        downloadAction()
    }
}
