package com.braritro.market.event;

/**
 * An app was taken out of an album.
 */
public class AlbumItemDeletedEvent {
}
