package com.braritro.market.view.album;

import android.app.Activity;

import com.braritro.market.model.Album;
import com.braritro.market.model.AlbumItem;

import java.util.ArrayList;

/**
 * The album editor's state: the album (AlbumDetailViewModel), whether the viewer follows it, its
 * logo and how many lines of its description show.
 */
public class AlbumViewModel extends AlbumDetailViewModel {
    private final AlbumPresenter presenter;
    private boolean followed;
    private String logo;
    private Integer maxLines;

    public AlbumViewModel(Activity activity, AlbumPresenter presenter) {
        super(activity);
        this.presenter = presenter;
    }

    @Override
    public void setAlbum(Album album) {
        if (album != null) followed = album.getIsFollow() > 0;
        super.setAlbum(album);
    }

    public boolean isRecommended() {
        return getAlbumRecommend();
    }

    public void setRecommended(boolean recommended) {
        setRecommend(recommended);
    }

    /** The album's path on the site. */
    public String getAlbumPath() {
        return "/album/" + getAlbumId();
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
        notifyChange();
    }

    /** The album's apps, which its app list shows. */
    public ArrayList<AlbumItem> getCallback() {
        Album album = getAlbum();
        return album == null || album.getAlbumItems() == null ? new ArrayList<>() : new ArrayList<>(album.getAlbumItems());
    }

    public int getReplyCount() {
        return getReplyNum();
    }

    /** The id that likes and favorites of the album name. */
    public String getTargetId() {
        return getAlbumId();
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
        notifyChange();
    }

    public String getUserId() {
        return getAlbum() == null ? null : getAlbum().getUid();
    }

    public Integer getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(Integer maxLines) {
        this.maxLines = maxLines;
        notifyChange();
    }

    public int getItemCount() {
        Album album = getAlbum();
        return album == null ? 0 : Math.max(album.getTotalApkNum(), album.getAlbumItems() == null ? 0 : album.getAlbumItems().size());
    }
}
