package com.braritro.market.view.album;

import android.content.Context;

import androidx.databinding.BaseObservable;

import com.braritro.market.model.Album;

/**
 * The state of an album's detail screen that its views and dialogs share: the album, its title and
 * description as they are shown and edited, whether the content is shown, and its recommend flag.
 */
public class AlbumDetailViewModel extends BaseObservable {
    private String title;
    private String description;
    private Album album;
    private boolean showContentView;
    private boolean recommend;

    public AlbumDetailViewModel() {
    }

    public AlbumDetailViewModel(Context context) {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        if (album != null) album = Album.newBuilder(album).title(title).build();
        notifyChange();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        if (album != null) album = Album.newBuilder(album).introduce(description).build();
        notifyChange();
    }

    public Album getAlbum() {
        return album;
    }

    /** Shows an album: its title, description and recommend flag come with it. */
    public void setAlbum(Album album) {
        this.album = album;
        if (album != null) {
            title = album.getTitle();
            description = album.getIntroduce();
            recommend = album.getRecommend() > 0;
        }
        notifyChange();
    }

    public String getAlbumId() {
        return album == null ? null : album.getAlbumId();
    }

    public String getAlbumTitle() {
        return title;
    }

    public String getAlbumIntro() {
        return description;
    }

    public String getAlbumInfo() {
        return description;
    }

    public String getUserAvatar() {
        return album == null ? null : album.getUserAvatar();
    }

    public int getReplyNum() {
        return album == null ? 0 : album.getReplyNum();
    }

    public boolean getAlbumRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
        notifyChange();
    }

    public boolean getShowContentView() {
        return showContentView;
    }

    public void setShowContentView(boolean showContentView) {
        this.showContentView = showContentView;
        notifyChange();
    }

    public boolean getShowContent() {
        return showContentView;
    }

    /** Loading while no album is shown yet. */
    public boolean getIsLoading() {
        return album == null;
    }
}
