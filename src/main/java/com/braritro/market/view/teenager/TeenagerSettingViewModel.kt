/*
 * Reads and changes whether teenager mode is enabled. Each change is persisted in settings, posted
 * as a TeenagerModeEvent on EventBus, and followed by enqueuing MiMengPrivacyWorker.
 */
package com.braritro.market.view.teenager

import androidx.lifecycle.ViewModel
import com.braritro.market.ThemeManager
import com.braritro.market.manager.ApiManager
import com.braritro.market.service.work.MiMengPrivacyWorker
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class TeenagerSettingViewModel : ViewModel() {

    val state = MutableStateFlow(TeenagerSettingState())

    init {
        state.update {
            it.copy(enabled = ThemeManager.getAppSetting().isTeenagerModeEnabled())
        }
    }

    fun enableTeenagerMode(password: String) {
        state.update {
            it.copy(enabled = true)
        }
        ThemeManager.getAppSetting().setTeenagerMode(true, password)
        EventBus.getDefault().post(TeenagerModeEvent(true))

        // Refreshes the user session and posts that session object on EventBus as well.
        ApiManager.getInstance().getUserSession().let {
            it.refresh()
            EventBus.getDefault().post(it)
        }
        MiMengPrivacyWorker.enqueue(ThemeManager.getApplication())
    }

    fun disableTeenagerMode(password: String): Boolean {
        val defaultPassword = ThemeManager.getAppSetting().getTeenagerPassword()
        // A password is checked only if the stored one has at least 4 characters; a mismatch
        // returns false and changes nothing.
        if (defaultPassword.length >= 4 && defaultPassword != password) {
            return false
        }
        state.update {
            it.copy(enabled = false)
        }
        ThemeManager.getAppSetting().setTeenagerMode(false, "")
        // Resetting the date to 0 makes the next startUsageTimer start a fresh daily total.
        ThemeManager.getAppSetting().setTeenagerUsageDate(0)
        EventBus.getDefault().post(TeenagerModeEvent(false))
        MiMengPrivacyWorker.enqueue(ThemeManager.getApplication())
        return true
    }
}
