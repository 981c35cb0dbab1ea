package com.braritro.market.view.base;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.braritro.market.AppHolder;
import com.braritro.market.AppTheme;

/**
 * Base of the app's activities. It sets up the status bar through overridable hooks, lets a
 * fragment take the back key first (OnBackPressListener), and calls beforeFinish before the
 * activity finishes.
 */
public class BaseActivity extends AppCompatActivity {

    /** Gets the back key before the activity handles it; true means it was consumed. */
    public interface OnBackPressListener {
        boolean onBackKeyPressed();
    }

    private OnBackPressListener mOnBackPressListener;
    private boolean mSlidrEnabled = true;

    public BaseActivity getActivity() {
        return this;
    }

    /** Called by a screen before super.onCreate, for what must be set before its window exists. */
    protected void onPreCreate() {
    }

    /** Called by a screen before super.onCreate: gives the window the app theme's colours. */
    protected void initTheme() {
        getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(AppHolder.getAppTheme().getMainBackgroundColor()));
    }

    /** Hooks of screens that build their layout in steps: before and after the layout is set. */
    protected void onPrepareLayout() {
    }

    protected void onLayoutReady() {
    }

    /** Hooks of screens that set themselves up in steps: before and after their set-up. */
    protected void onBeforeInit() {
    }

    protected void onAfterInit() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreSystemUi();
    }

    /**
     * Sets up the window before super.onCreate: the screen's theme style, and the content drawn
     * under the system bars when the screen supports edge-to-edge.
     */
    protected void setupWindow() {
        applyThemeStyle();
        if (supportsEdgeToEdge()) WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
    }

    protected void applyThemeStyle() {
    }

    public boolean supportsEdgeToEdge() {
        return false;
    }

    /** Gives the system bars the screen's style (screens that change them override this). */
    protected void restoreSystemUi() {
        setupStatusBar();
    }

    /** Gives the system bars the theme's style again, after the theme changed. */
    public void refreshStatusBar() {
        setupStatusBar();
    }

    /** Shows or hides the navigation bar. */
    public void setNavigationVisible(boolean visible) {
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        if (visible) {
            controller.show(WindowInsetsCompat.Type.navigationBars());
        } else {
            controller.hide(WindowInsetsCompat.Type.navigationBars());
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onAppThemeChange(AppHolder.getAppTheme());
    }

    /** Gives the screen's own views the colours of the app's theme, once the screen is created. */
    public void onAppThemeChange(AppTheme appTheme) {
    }

    /** Gives the parts that every screen has (the system bars) the theme's style again. */
    protected void changeBaseTheme() {
        setupStatusBar();
    }

    /** Applies the status bar and navigation bar style; subclasses change the parts they need. */
    protected void setupStatusBar() {
        onSetStatusBarColor();
        onSetStatusBarDarkMode();
        if (isNavigationBarTranslucent()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    protected void onSetStatusBarColor() {
    }

    protected void onSetStatusBarDarkMode() {
    }

    public boolean isNavigationBarTranslucent() {
        return false;
    }

    /** Dark status bar icons when light is true. */
    public void setStatusBarLight(boolean light) {
        View decor = getWindow().getDecorView();
        new WindowInsetsControllerCompat(getWindow(), decor).setAppearanceLightStatusBars(light);
    }

    public boolean isSwipeBackEnabled() {
        return mSlidrEnabled;
    }

    /** Turns off swipe-to-close for this activity; called before super.onCreate. */
    public void setInitSlidrDisable() {
        mSlidrEnabled = false;
    }

    /** Turns swipe-to-close on or off while the screen is shown. */
    public void setSlidrEnable(boolean enable) {
        mSlidrEnabled = enable;
    }

    public void setOnBackPressListener(OnBackPressListener listener) {
        mOnBackPressListener = listener;
    }

    /** Returns true when the back key was handled and the activity stays. */
    protected boolean handleOnBackPressed() {
        return mOnBackPressListener != null && mOnBackPressListener.onBackKeyPressed();
    }

    /** Does what the back key does. */
    public void performBackPressed() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (!handleOnBackPressed()) {
            super.onBackPressed();
        }
    }

    /** Shows or hides the page's loading state; the base page draws none of its own. */
    public void setLoadingVisible(boolean visible) {
    }

    /** Runs once before the activity finishes. */
    protected void beforeFinish() {
    }

    @Override
    public void finish() {
        beforeFinish();
        super.finish();
    }
}
