/*
 * Carries the album item for a deletion event; the constructor stores it and the getter returns
 * it.
 */
package com.braritro.market.event;

import com.braritro.market.model.AlbumItem;

public class AlbumItemDelEvent {
    private AlbumItem albumItem;

    public AlbumItemDelEvent(AlbumItem albumItem) {
        this.albumItem = albumItem;
    }

    public AlbumItem getAlbumItem() {
        return albumItem;
    }
}
