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

    /** A screen with a toolbar that ToolbarHelper sets up. */
    interface ToolbarCallback {
        com.braritro.market.widget.ToolbarHelper getToolbarHelper();
    }

    /** What an album's list shows besides its apps: the album and its replies, loaded page by page. */
    interface AlbumDataProvider {
        Album getAlbum();

        java.util.List<com.braritro.market.model.FeedReply> getReplies();

        boolean isLoading();

        boolean isLoadFinished();

        void loadReplies(String albumId, boolean more);
    }
}
