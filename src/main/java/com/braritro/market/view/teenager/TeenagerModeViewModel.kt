/*
 * Keeps a teenager mode's daily usage total and night-hours rule, and turns them into restriction
 * flags on a state flow. Callers bracket each session with startUsageTimer and stopUsageTimer;
 * these add the elapsed time to a persisted total, which restarts when the stored date is not
 * today. A minute ticker started in init sets a flag once its rule holds, and no code here clears
 * a flag.
 */
package com.braritro.market.view.teenager

import android.text.format.DateUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braritro.market.AppSetting
import com.braritro.market.ThemeManager
import com.braritro.market.util.AppLogger
import java.util.Calendar
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class TeenagerModeViewModel : ViewModel() {

    /**
     * Compares only the minute field, so 10:05 and 11:05 count as the same.
     */
    private fun isSameMinute(c1: Calendar, c2: Calendar): Boolean {
        return c1[Calendar.MINUTE] == c2[Calendar.MINUTE]
    }

    // Today's recorded usage is over 40 minutes
    private fun isUsageLimitReached(): Boolean {
        // Reads only the persisted total, which grows in stopUsageTimer, so time in a running
        // session counts only after it stops.
        val exceeded = ThemeManager.getAppSetting().getTeenagerUsageTime() > (40).minutes.inWholeMilliseconds
        return exceeded
    }

    // Outside of 6:00 - 22:00
    private fun isNightRestricted(): Boolean {
        val hour = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
        // Hours 6 to 21 are allowed, so 22:30 (hour 22) and 5:59 (hour 5) are both restricted.
        return hour !in 6..21
    }

    /**
     * Stays 0 until startUsageTimer runs, and stopUsageTimer measures from this value.
     */
    private var sessionStartTime: Long = 0

    val state = MutableStateFlow(TeenagerModeState())
    /**
     * The initial value is computed from state.value right away, so collectors see the projection
     * before upstream collection starts.
     */
    fun <T> mapState(filter: (TeenagerModeState) -> T) = state.map {
        filter(it)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), filter(state.value))

    init {
        tickerFlow((1).minutes).map {
            Calendar.getInstance()
        }.distinctUntilChanged { o1, o2 ->
            isSameMinute(o1, o2)
        }.onEach {
            // checkTime
            if (!state.value.isNightRestricted && isNightRestricted()) {
                // Each flag is set only while it is still false, so each one updates once.
                state.update {
                    it.copy(isNightRestricted = true)
                }
            }
            if (!state.value.usageRestricted && isUsageLimitReached()) {
                state.update {
                    it.copy(usageRestricted = true)
                }
            }
        }.launchIn(viewModelScope)
    }

    fun startUsageTimer() {
        val lastUsageTimeMillis = ThemeManager.getAppSetting().getTeenagerUsageDate()
        // A stored date of 0 or a date from another day starts a new day and resets the total to
        // 0.
        if (lastUsageTimeMillis == 0L || !DateUtils.isToday(lastUsageTimeMillis)) {
            val currentTimeMillis = System.currentTimeMillis()
            ThemeManager.getAppSetting().setTeenagerUsageDate(currentTimeMillis)
            ThemeManager.getAppSetting().setTeenagerUsageTime(0L)
            AppLogger.log("新的一天开始，我们重新记录使用时间")
        }
        AppLogger.log("开始记录使用时间")
        sessionStartTime = System.currentTimeMillis()
    }

    fun stopUsageTimer() {
        // A session from 10:00:00 to 10:25:00 adds 1,500,000 ms.
        val sessionUsageTimeDelta = System.currentTimeMillis() - sessionStartTime
        val setting: AppSetting = ThemeManager.getAppSetting()
        setting.setTeenagerUsageTime(setting.getTeenagerUsageTime() + sessionUsageTimeDelta)
        AppLogger.log("保存使用时间: ${sessionUsageTimeDelta / 1000}s，共 ${ThemeManager.getAppSetting().getTeenagerUsageTime() / 1000}s")
    }
}
