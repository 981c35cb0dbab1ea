/*
 * Holds the splash ad source, an observable splash state and a private log string. appendLog and
 * setLog update the log through compare-and-set loops.
 */
package com.braritro.market.view.main

import androidx.lifecycle.ViewModel
import com.braritro.market.view.ad.AdSource2
import com.braritro.market.view.splash.SplashState
import kotlinx.coroutines.flow.MutableStateFlow

class SplashAdViewModel : ViewModel() {
    var splashAd: AdSource2? = null
    val splashState = MutableStateFlow<SplashState?>(null)
    private val logText = MutableStateFlow("")

    fun appendLog(message: String) {
        do {
            val old = logText.value
            // A newline goes only between entries: appending "b" to "a" gives "a\nb", and
            // appending it to "" gives "b".
            val target = if (old.isEmpty()) old + message else old + "\n" + message
        } while (!logText.compareAndSet(old, target))
    }

    fun setLog(message: String) {
        do {
            // The whole log is replaced by message, whatever it held before.
            val old = logText.value
        } while (!logText.compareAndSet(old, message))
    }
}
