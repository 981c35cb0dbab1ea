/*
 * Enumerates four reading-timer events: two starts and two pauses.
 */
package com.braritro.market.view.feedv8.statis

enum class ReadingTimeEvent {
    Start,
    StartWithTouch,
    Pause,
    PauseWithoutTouch
}
