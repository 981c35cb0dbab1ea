package com.braritro.market.event;

/**
 * A download's progress or state changed.
 */
public class DownloadChangedEvent {
}
