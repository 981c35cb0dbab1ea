/*
 * Exposes a boolean setting as Compose state. Its first value is read from ThemeManager. A change
 * listener registered through ApiManager updates the state when that key changes. The listener is
 * removed when the effect is disposed.
 */
package com.braritro.market.util

import android.content.SharedPreferences
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.braritro.market.ThemeManager
import com.braritro.market.manager.ApiManager

@Composable
fun rememberSettingBooleanState(key: String): MutableState<Boolean> {
    // remember reads the setting only once, so later values arrive through the listener alone.
    val state = remember {
        mutableStateOf(ThemeManager.getInstance().getBoolean(key))
    }
    // If key changes, the old listener is unregistered and a new one is registered for the new
    // key.
    DisposableEffect(key) {
        registerPreferenceListener(key, state, this)
    }
    return state
}

private fun registerPreferenceListener(
    key: String,
    state: MutableState<Boolean>,
    scope: DisposableEffectScope,
): DisposableEffectResult {
    val listener = SharedPreferences.OnSharedPreferenceChangeListener { p, k ->
        onPreferenceChanged(key, state, p, k)
    }
    ApiManager.getInstance().registerPreferenceListener(listener)
    // The same listener instance is passed to unregister, so it can be found and removed.
    return scope.onDispose {
        ApiManager.getInstance().unregisterPreferenceListener(listener)
    }
}

private fun onPreferenceChanged(
    key: String, state: MutableState<Boolean>, pref: SharedPreferences, thisKey: String?
) {
    // Changes to other keys, and a null key, are ignored.
    if (thisKey == key) {
        state.value = ThemeManager.getInstance().getBoolean(key)

    }
}
