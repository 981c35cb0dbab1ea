/*
 * Keeps one on/off flag that is true while the current time lies in a window read from the config
 * JSON, and pushes each value to observers. The flag lives in ripModeFlow, and updateRipMode is
 * its only writer: it recomputes the flag from the start and end values and schedules
 * updateRunnable on the ThemeManager handler to run again at the next boundary. Recomputes are
 * started by a ConfigJsonEvent, through the EventBus registration made in init, and by that
 * scheduled runnable. Until the first event arrives the flag stays false. Observers attach through
 * autoUpdateRipMode, which collects the flow in a scope they supply.
 */
package com.braritro.market.util

import android.os.Handler
import android.view.View
import com.braritro.market.ThemeManager
import com.braritro.market.extend.lifecycleScope
import event.ConfigJsonEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

object RIPModeHelper {

    private val initTime = System.currentTimeMillis()
    /**
     * A StateFlow drops updates equal to its current value, so recomputing the same result does
     * not notify observers again.
     */
    private val ripModeFlow = MutableStateFlow(false)
    private val handler = ThemeManager.getHandler()

    /**
     * One shared Runnable instance lets removeCallbacks cancel the run scheduled earlier.
     */
    private val updateRunnable = Runnable {
        runScheduledUpdate()
    }

    init {
        EventBus.getDefault().register(this)
    }

    // Config times are epoch seconds; the runnable is rescheduled for the next boundary.
    private fun updateRipMode() {
        // A missing or non-positive value becomes null and counts as unset.
        val start = ThemeManager.getConfig().getJsonObject()
            .optLong("MainActivity.RIP_START_TIME", 0L)
            .takeIf { it > 0L }
        val end = ThemeManager.getConfig().getJsonObject()
            .optLong("MainActivity.RIP_END_TIME", 0L)
            .takeIf { it > 0L }
        val now = System.currentTimeMillis() / 1000L

        if (start != null && end != null && end > start) {
            when {
                now < start -> {
                    ripModeFlow.update { false }
                    // Removing callbacks before posting keeps at most one pending run.
                    handler.removeCallbacks(updateRunnable)
                    // The extra second makes the rerun land past the boundary: start 1000 and now
                    // 990 give a delay of 11000 ms, so the next run sees now 1001, which is at or
                    // after start.
                    handler.postDelayed(updateRunnable, (start - now + 1L) * 1000L)
                }
                now >= start && now < end -> {
                    ripModeFlow.update { true }
                    handler.removeCallbacks(updateRunnable)
                    handler.postDelayed(updateRunnable, (end - now + 1L) * 1000L)
                }
                now > end -> {
                    // Once the window has ended, nothing more is scheduled.
                    ripModeFlow.update { false }
                    handler.removeCallbacks(updateRunnable)
                }
            }
        } else if (end != null && start == null) {
            if (now > end) {
                ripModeFlow.update { false }
                handler.removeCallbacks(updateRunnable)
                return
            } else {
                ripModeFlow.update { true }
                handler.removeCallbacks(updateRunnable)
                handler.postDelayed(updateRunnable, (end - now + 1L) * 1000L)
            }
        } else {
            // This covers no values, only a start, or an end not after the start.
            ripModeFlow.update { false }
            handler.removeCallbacks(updateRunnable)
        }
    }

    private fun runScheduledUpdate() {
        updateRipMode()
    }

    @Subscribe
    fun onConfigJsonEvent(event: ConfigJsonEvent) {
        updateRipMode()
    }

    fun observeView(view: View) {
        autoUpdateRipMode(ViewTarget(view), view.lifecycleScope())
    }

    fun autoUpdateRipMode(
        any: BooleanConsumer,
        lifecycleScope: CoroutineScope,
    ) {
        // A StateFlow hands its current value to each new collector, so the consumer gets the
        // present state at once; collection stops when the scope is cancelled.
        ripModeFlow.onEach {
            any.accept(it)
        }.launchIn(lifecycleScope)
    }

}
