/*
 * Removes a stored preference listener from ApiManager when disposed. listener must be set before
 * dispose runs, or the lateinit access throws.
 */
package com.braritro.market.util

import android.content.SharedPreferences
import androidx.compose.runtime.DisposableEffectResult
import com.braritro.market.manager.ApiManager

class RememberPreferenceBooleanStateDisposable : DisposableEffectResult {
    lateinit var listener: SharedPreferences.OnSharedPreferenceChangeListener
    override fun dispose() {
        ApiManager.getInstance().unregisterPreferenceListener(listener)
    }
}
