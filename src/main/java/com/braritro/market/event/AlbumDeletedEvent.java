/*
 * Carries the deleted album's id in a public final field.
 */
package com.braritro.market.event;

/**
 * An album was deleted.
 */
public class AlbumDeletedEvent {
    public final String albumId;

    public AlbumDeletedEvent(String albumId) {
        this.albumId = albumId;
    }
}
