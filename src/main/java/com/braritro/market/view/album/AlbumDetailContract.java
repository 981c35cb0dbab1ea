package com.braritro.market.view.album;

import com.braritro.market.model.Album;

/**
 * The album detail screen and what loads it.
 */
public interface AlbumDetailContract {

    interface View {
        /** The album is loaded (album set), or its loading failed (error set). */
        void albumLoaded(Album album, Throwable error);
    }
}
