package com.braritro.market.view.feed.post;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

/**
 * The panel of the composer's further actions under its menu bar; it stays hidden until shown and
 * is closed by back and when the composer pauses.
 */
public class MorePanel extends LinearLayout {
    private Fragment fragment;

    public MorePanel(Context context) {
        this(context, null);
    }

    public MorePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    /** The composer fragment whose actions the panel starts. */
    public void setupWithFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
