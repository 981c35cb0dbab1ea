/*
 * Holds debug-panel state as StateFlows: the developer-API flag, a rolling log of statistic
 * events, the panel offset and size, and two toggles. The view model registers itself as a
 * preference listener when created and unregisters in onCleared, and in between, changes to three
 * keys refresh the matching flows. Writes go the other way: a new statisticToast value is
 * persisted and synchronized, and toggleDeveloperApi writes the flipped flag. The developerApi
 * flow itself changes only when the listener reports that key.
 */
package com.braritro.market.manager.debug

import android.content.SharedPreferences
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braritro.market.ThemeManager
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.view.settings.settingsynch.SettingSynchronized
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.util.LinkedList

class DebugViewModel : ViewModel(), SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Initial values are read once at construction, and later changes arrive through
     * onSharedPreferenceChanged.
     */
    val developerApi = MutableStateFlow(ApiManager.getInstance().getSettings().isDeveloperApi)
    val logs = MutableStateFlow(listOf<String>())
    val offset = MutableStateFlow(DpOffset(16.dp, 120.dp))
    val size = MutableStateFlow(DpSize(256.dp, 256.dp))
    val statisticToast = MutableStateFlow(ThemeManager.getInstance().getBoolean("statistic_toast"))
    val showFps = MutableStateFlow(ThemeManager.getInstance().getBoolean("show_fps"))

    init {
        ApiManager.getInstance().registerPreferenceListener(this)
        viewModelScope.launch {
            // Keeps the newest 100 entries, newest first
            val logList = LinkedList<String>()
            StatisticHelper.statisticFlow().collect {
                // With 100 entries held, inserting at index 0 makes 101, and removeAt(100) then
                // drops the oldest one.
                logList.add(0, it)
                while (logList.size > 100) {
                    logList.removeAt(100)
                }
                // Publishes a copy, so collectors never hold the LinkedList that keeps being
                // mutated.
                logs.value = logList.toList()
            }
        }
        viewModelScope.launch {
            statisticToast.collectLatest {
                // Skips values already stored, so the initial emission and updates coming from the
                // listener are not written back and synchronized again.
                if (it != ThemeManager.getInstance().getBoolean("statistic_toast")) {
                    ApiManager.getInstance().getEditor()
                        .putBoolean("statistic_toast", it)
                        .apply()
                    SettingSynchronized.synchronize("statistic_toast", 0)
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        ApiManager.getInstance().unregisterPreferenceListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Other keys are ignored.
        when (key) {
            "statistic_toast" -> statisticToast.value = ThemeManager.getInstance().getBoolean(key)
            "show_fps" -> showFps.value = ThemeManager.getInstance().getBoolean(key)
            "developer_api" -> developerApi.value = ApiManager.getInstance().getSettings().isDeveloperApi
        }
    }

    fun toggleDeveloperApi() {
        // The flow is not set here, so the UI updates only once the preference write triggers the
        // listener for "developer_api".
        val value = !developerApi.value
        ApiManager.getInstance().getEditor()
            .putBoolean("developer_api", value)
            .apply()
        SettingSynchronized.synchronize("developer_api", 0)
    }
}
