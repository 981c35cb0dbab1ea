/*
 * Records an album's new favorite state and applies it to an Album by building a new album whose
 * UserAction has favorite set to 1 or 0.
 */
package com.braritro.market.event;

import com.braritro.market.model.Album;
import com.braritro.market.model.UserAction;

/**
 * An album was added to or removed from the favorites.
 */
public class AlbumFavoriteEvent {
    private final String albumId;
    private final boolean favorite;

    public AlbumFavoriteEvent(String albumId, boolean favorite) {
        this.albumId = albumId;
        this.favorite = favorite;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getTargetId() {
        return albumId;
    }

    public Album applyTo(Album album) {
        // An album without a user action starts from UserAction.newBuilder().build(), so only
        // favorite comes from this event.
        UserAction action = album.getUserAction() == null ? UserAction.newBuilder().build() : album.getUserAction();
        return Album.newBuilder(album).userAction(UserAction.newBuilder(action).favorite(favorite ? 1 : 0).build()).build();
    }
}
