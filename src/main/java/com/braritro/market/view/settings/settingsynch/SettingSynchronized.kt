package com.braritro.market.view.settings.settingsynch

import com.braritro.market.ThemeManager
import com.braritro.market.manager.ApiManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Keeps the settings that change in the app's preferences in step: a changed key is written through after its delay. */
object SettingSynchronized {
    private val pending = HashMap<String, Job>()
    private val listener = android.content.SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key != null) synchronize(key, 500)
    }

    /** Keeps each setting changed from now on in step, half a second after its change. */
    fun start() = ApiManager.getInstance().registerPreferenceListener(listener)

    /** Commits the key's current value after delayMillis; a newer change of the key replaces a waiting one. */
    fun synchronize(key: String, delayMillis: Long) {
        pending.remove(key)?.cancel()
        pending[key] = ThemeManager.getAppScope().launch {
            delay(delayMillis)
            val prefs = ApiManager.getInstance().getPreferences()
            prefs.all[key]?.let { value ->
                val editor = prefs.edit()
                when (value) {
                    is Boolean -> editor.putBoolean(key, value)
                    is String -> editor.putString(key, value)
                    is Int -> editor.putInt(key, value)
                    is Long -> editor.putLong(key, value)
                    is Float -> editor.putFloat(key, value)
                    is Set<*> -> editor.putStringSet(key, value.filterIsInstance<String>().toSet())
                }
                editor.commit()
            }
            pending.remove(key)
        }
    }
}
