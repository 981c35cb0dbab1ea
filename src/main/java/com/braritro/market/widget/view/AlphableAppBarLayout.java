package com.braritro.market.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

/** An app bar that fades in as the page scrolls. */
public class AlphableAppBarLayout extends AppBarLayout {

    private float mBackgroundAlpha = 1f;

    public AlphableAppBarLayout(Context context) {
        super(context);
    }

    public AlphableAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Lifts the bar over the content below it with a shadow, or lays it flat. */
    public void setElevationVisible(boolean visible) {
        setElevation(visible ? 4 * getResources().getDisplayMetrics().density : 0);
    }

    /** The opacity of the bar's background, from 0 (clear) to 1; its content stays. */
    public void setBackgroundAlpha(float alpha) {
        mBackgroundAlpha = Math.max(0f, Math.min(1f, alpha));
        Drawable background = getBackground();
        if (background != null) background.mutate().setAlpha(Math.round(mBackgroundAlpha * 255));
    }

    public float getBackgroundAlpha() {
        return mBackgroundAlpha;
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        setBackgroundAlpha(mBackgroundAlpha);
    }

    /** The title of the toolbar in the bar. */
    public void setToolbarTitle(CharSequence title) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Toolbar) ((Toolbar) child).setTitle(title);
        }
    }
}
