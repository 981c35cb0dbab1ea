package com.braritro.market.util

import com.braritro.market.manager.StatisticHelper

/** The events of the notice list's tip that asks to turn notifications on. */
object NotificationTracker {

    @JvmStatic
    fun trackTipClick() = StatisticHelper.instance.events.trackEvent("通知提示点击")

    @JvmStatic
    fun trackSettingsClick() = StatisticHelper.instance.events.trackEvent("通知提示关闭")
}
