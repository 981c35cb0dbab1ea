package com.braritro.market.event;

/**
 * An app was added to an album.
 */
public class AlbumaddEvent {
}
