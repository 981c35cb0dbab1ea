package com.braritro.market.widget;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Sets up a screen's toolbar: as its action bar, with a navigation icon and its click.
 */
public class ToolbarHelper {
    private final Toolbar toolbar;

    public ToolbarHelper(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setupActionBar(Activity activity) {
        if (activity instanceof AppCompatActivity) ((AppCompatActivity) activity).setSupportActionBar(toolbar);
    }

    public void setNavigationIcon(int iconRes) {
        toolbar.setNavigationIcon(iconRes);
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        toolbar.setNavigationOnClickListener(listener);
    }

    public void setNavigationClickListener(View.OnClickListener listener) {
        toolbar.setNavigationOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        toolbar.setTitle(title);
    }

    /** The screen that owns the toolbar: an activity takes it as its action bar. */
    public void setToolbarCallback(com.braritro.market.view.album.AlbumDetailContract.ToolbarCallback callback) {
        if (callback instanceof Activity) setupActionBar((Activity) callback);
    }
}
