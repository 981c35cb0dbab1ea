package com.braritro.market.event;

/**
 * An album was created.
 */
public class AlbumAddedEvent {
}
