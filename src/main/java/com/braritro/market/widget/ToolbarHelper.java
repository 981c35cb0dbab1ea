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
}
