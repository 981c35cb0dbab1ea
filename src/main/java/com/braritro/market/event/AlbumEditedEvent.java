/*
 * Carries an album's id together with its new title and description. All three are final and set
 * once by the constructor, and nothing here checks them for null.
 */
package com.braritro.market.event;

/**
 * An album's title or description was edited.
 */
public class AlbumEditedEvent {
    private final String albumId;
    private final String title;
    private final String description;

    public AlbumEditedEvent(String albumId, String title, String description) {
        this.albumId = albumId;
        this.title = title;
        this.description = description;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
