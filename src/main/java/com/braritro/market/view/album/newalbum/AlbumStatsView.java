/*
 * A text view that prints an album's app, like and comment counts through one format string, and
 * is blank when given no album.
 */
package com.braritro.market.view.album.newalbum;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.braritro.market.R;
import com.braritro.market.model.Album;

/**
 * The counts of an album: its apps, likes and comments.
 */
public class AlbumStatsView extends AppCompatTextView {

    public AlbumStatsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAlbum(Album album) {
        // The three counts are passed to the format string in the order apps, likes, comments.
        setText(album == null ? "" : getContext().getString(R.string.album_stats,
                album.getTotalApkNum(), album.getLikeNum(), album.getReplyNum()));
    }
}
