package com.braritro.market.view.album;

/**
 * The moderators' actions on an album (AlbumActionPresenter) under the name the album editor uses.
 */
public class AlbumManager extends AlbumActionPresenter {
    private static final AlbumManager INSTANCE = new AlbumManager();

    public static AlbumManager getInstance() {
        return INSTANCE;
    }
}
