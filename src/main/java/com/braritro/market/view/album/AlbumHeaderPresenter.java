package com.braritro.market.view.album;

import android.app.Activity;

/**
 * The header of the v2 album page: the album (AlbumViewModel) with whether it is loading, whether
 * the viewer owns it, and its user's name; it takes an edit's new title and description.
 */
public class AlbumHeaderPresenter extends AlbumViewModel {
    private boolean loading = true;
    private boolean owner;

    public AlbumHeaderPresenter(Activity activity, AlbumPresenter presenter) {
        super(activity, presenter);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyChange();
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
        notifyChange();
    }

    public String getUserName() {
        return getAlbum() == null ? null : getAlbum().getUserName();
    }

    public String getAlbumDescription() {
        return getDescription();
    }

    /** The album's path on the site. */
    public String getUrl() {
        return getAlbumPath();
    }
}
