package com.braritro.market.view.album;

import androidx.databinding.BaseObservable;

/**
 * The state of an album's detail screen that its views and dialogs share: the album's title and
 * description as they are shown and edited.
 */
public class AlbumDetailViewModel extends BaseObservable {
    private String title;
    private String description;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        notifyChange();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        notifyChange();
    }
}
