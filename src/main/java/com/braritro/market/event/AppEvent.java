package com.braritro.market.event;

/**
 * The installed apps or their upgrades changed.
 */
public class AppEvent {
}
