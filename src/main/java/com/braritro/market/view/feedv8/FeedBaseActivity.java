package com.braritro.market.view.feedv8;

import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;

/**
 * Base of the feed screens (details, composers, pickers): the screen may draw behind the system
 * bars (setDrawBehindSystemBar, setStatusBarTransparent, isTranslucentEnabled) and sets up its
 * theme (setupTheme) and window (initWindow) before its content is made.
 */
public class FeedBaseActivity extends FakeStatusBarActivity {

    private boolean mDrawBehindSystemBar;
    private boolean mStatusBarTransparent;
    private boolean mSwipeBackEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupTheme();
        super.onCreate(savedInstanceState);
        if (mDrawBehindSystemBar || mStatusBarTransparent || isTranslucentEnabled()) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        if (mDrawBehindSystemBar) getWindow().setNavigationBarColor(Color.TRANSPARENT);
    }

    /** The screen's theme, before its content is made. */
    protected void setupTheme() {
    }

    /** The window's settings, before its content is made: the keyboard resizes the content. */
    protected void initWindow() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /** Draws the content behind the status and navigation bars; called before super.onCreate. */
    public void setDrawBehindSystemBar(boolean draw) {
        mDrawBehindSystemBar = draw;
    }

    /** Draws the content behind a transparent status bar; called before super.onCreate. */
    public void setStatusBarTransparent(boolean transparent) {
        mStatusBarTransparent = transparent;
    }

    /** True when the screen draws behind a translucent status bar. */
    public boolean isTranslucentEnabled() {
        return false;
    }

    /** Whether the screen is a search, whose box takes the keyboard. */
    public boolean isSearchEnabled() {
        return false;
    }

    /** Whether the screen shows a toolbar of its own. */
    public boolean shouldShowToolbar() {
        return true;
    }

    /** Lets a swipe from the edge close the screen (or not, while a page turns instead). */
    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnabled = enable;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return mSwipeBackEnabled && super.isSwipeBackEnabled();
    }
}
