package com.braritro.market.view.teenager

/** The restrictions in force on the teenager mode's page: the night hours, the daily time used up. */
data class TeenagerModeState(
    val isNightRestricted: Boolean = false,
    val usageRestricted: Boolean = false,
)

/** Whether the teenager mode is on, as its settings page shows it. */
data class TeenagerSettingState(val enabled: Boolean = false)

/** Posted when the teenager mode is turned on or off. */
data class TeenagerModeEvent(val enabled: Boolean)
