package com.braritro.market.view.feedv8;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.braritro.market.AppTheme;
import com.braritro.market.view.base.BaseActivity;

/**
 * An activity that draws its content under the status bar, with a view of the status bar's height
 * and colour on top in place of the system's bar, so that the colour can follow the content.
 */
public class FakeStatusBarActivity extends BaseActivity {

    private View mFakeStatusBar;

    public void setFakeStatusBarEnabled(boolean enabled) {
        WindowCompat.setDecorFitsSystemWindows(getWindow(), !enabled);
        if (enabled) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getFakeStatusBar().setVisibility(View.VISIBLE);
        } else if (mFakeStatusBar != null) {
            mFakeStatusBar.setVisibility(View.GONE);
        }
    }

    /** The view in place of the status bar, in the theme's dark primary colour at first. */
    public View getFakeStatusBar() {
        if (mFakeStatusBar == null) {
            mFakeStatusBar = new View(this);
            TypedValue value = new TypedValue();
            if (getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimaryDark, value, true)) {
                mFakeStatusBar.setBackgroundColor(value.data);
            }
            ViewCompat.setOnApplyWindowInsetsListener(mFakeStatusBar, (v, insets) -> {
                ViewGroup.LayoutParams params = v.getLayoutParams();
                params.height = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                v.setLayoutParams(params);
                return insets;
            });
            ((ViewGroup) getWindow().getDecorView()).addView(mFakeStatusBar,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, Gravity.TOP));
        }
        return mFakeStatusBar;
    }

    public void setFakeStatusBarColor(int color) {
        getFakeStatusBar().setBackgroundColor(color);
    }

    public void setFakeStatusBarVisible(boolean visible) {
        getFakeStatusBar().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAppThemeChange(AppTheme appTheme) {
        super.onAppThemeChange(appTheme);
        onThemeChanged();
    }

    /** Gives the screen the app theme's style, once it is created and whenever the theme changes. */
    protected void onThemeChanged() {
    }

    /** The status bar drawn by the screen (the name the rating pages use). */
    public void enableFakeStatusBar(boolean enabled) {
        setFakeStatusBarEnabled(enabled);
    }

    /** Content drawn under the status and navigation bars, which are transparent (before onCreate). */
    public void enableEdgeToEdge(boolean enabled) {
        WindowCompat.setDecorFitsSystemWindows(getWindow(), !enabled);
        if (enabled) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    /** The window draws the system bars' backgrounds itself (full-screen pages, before onCreate). */
    public void setupWindowFlags() {
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /** A transparent status bar that the content is drawn under (before onCreate). */
    public void setTransparentStatusBar(boolean transparent) {
        if (transparent) com.braritro.market.util.StatusBarUtils.setTransparent(this);
    }

    /** The window of a full-screen page, drawn under the system bars (before onCreate). */
    protected void initWindow() {
        setupWindowFlags();
        enableEdgeToEdge(true);
    }

    /** Hooks of pages that set up their status bar and the rest once they are created. */
    protected void initStatusBar() {
    }

    protected void onPostInit() {
    }

    @Override
    protected void onPostCreate(android.os.Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mFakeStatusBar != null && mFakeStatusBar.getVisibility() == View.VISIBLE) onStatusBarReady();
        initStatusBar();
        onPostInit();
    }

    /** Called once the screen's own status bar is in place; a screen styles it here. */
    protected void onStatusBarReady() {
    }

    /** Called to style the status bar after a delay (ms), once the screen's colours are known. */
    protected void onStatusBarDelay(int delay) {
    }

    /** Shows that the screen is loading, at once or after a delay (ms). */
    protected void showProgress() {
        com.braritro.market.util.StatusBarUtils.showLoading(this);
    }

    protected void showProgressDelayed(int delay) {
        com.braritro.market.util.StatusBarUtils.showLoadingDelayed(this, false, delay);
    }
}
