package com.braritro.market.view.album;

/**
 * The album editor and what loads its album.
 */
public interface AlbumContract {

    /** The screen that the album's presenter works for. */
    interface AlbumDetailCallback {
    }
}
