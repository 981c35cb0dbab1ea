/*
 * Base for app screens. It applies the saved theme, swaps the action bar for an inflated custom
 * view, keeps status bar and action bar colors in step, and routes back, menu and activity-result
 * events to fragments. onCreate sets the theme before the window is built. setContentView then
 * calls initView and updateStyles, which subclasses override to find and restyle their views. A
 * fragment implementing BackKeyPressListener gets first chance at the back key, and fragments
 * report title changes through OnTitleChangeListener.
 */
package com.braritro.market;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.braritro.market.app.AppHelper;
import com.braritro.market.app.AppPrefs;
import com.braritro.market.fragment.BaseFragment;
import com.braritro.market.util.UiUtils;

import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class BaseActivity extends SwipeBackActivity implements BaseFragment.OnTitleChangeListener {

    /**
     * This activity itself, kept for helpers that take a Context.
     */
    protected Context mContext;
    protected Menu mOptionsMenu;

    protected ActionBar mActionBar;
    protected View mActionBarHomeLayout;
    protected ImageView mActionBarHomeView;
    protected ImageView mActionBarUpView;
    protected View mActionBarTitleLayout;
    protected LinearLayout mActionBarAttachLayout;
    protected TextView mActionBarTitleView;
    protected TextView mActionBarSubtitleView;

    /**
     * Read when onCreate inflates the custom action bar, so setCustomActionBarResource only takes
     * effect if called before that.
     */
    protected int mActionBarResource = R.layout.view_custom_action_bar;
    /**
     * Refreshed from UiUtils on every updateStyles call.
     */
    protected int mActionBarColor = R.color.actionbar_default_color;

    /**
     * Returns true when the press was consumed; false lets the activity run its default back
     * handling.
     */
    public interface BackKeyPressListener {
        boolean onBackKeyPressed();
    }

    protected BackKeyPressListener mBackKeyListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate builds the window, or views would inflate
        // with the manifest theme.
        setAppTheme();

        super.onCreate(savedInstanceState);

        mContext = this;
        mActionBar = getActionBar();
        // Without an action bar, for example under a no-action-bar theme, all custom action bar
        // views stay null.
        if (mActionBar != null) {
            View customView = getLayoutInflater().inflate(mActionBarResource, null);
            mActionBarHomeLayout = customView.findViewById(R.id.action_bar_home_layout);
            mActionBarTitleLayout = customView.findViewById(R.id.action_bar_title_layout);
            mActionBarAttachLayout = (LinearLayout) customView.findViewById(R.id.action_bar_attach_layout);
            mActionBarUpView = (ImageView) customView.findViewById(R.id.action_bar_up);
            mActionBarHomeView = (ImageView) customView.findViewById(android.R.id.home);
            mActionBarTitleView = (TextView) customView.findViewById(R.id.action_bar_title);
            mActionBarSubtitleView = (TextView) customView.findViewById(R.id.action_bar_subtitle);

            ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT,
                    Gravity.LEFT);
            mActionBar.setCustomView(customView, params);
            mActionBar.setDisplayShowCustomEnabled(true);

            // The built-in home, up and title are hidden so only the custom view shows. The title
            // is written to mActionBarTitleView in onTitleChanged instead.
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayHomeAsUpEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // Runs after the layout is attached, so subclasses can find their views in initView before
        // styling is applied.
        initView();
        updateStyles();
    }

    protected void setAppTheme() {
        int themeId = AppPrefs.getThemeResId();
        setAppTheme(themeId);

    }

    protected void setAppTheme(int themeId) {
        setTheme(themeId);
    }

    protected void initView() {
    }

    public void updateStyles() {
        // Colors are re-read here and on every onResume, so a style change made elsewhere shows
        // when the screen comes back.
        mActionBarColor = UiUtils.getActionBarColor(this);
        AppHelper.configStatusBarColor(this, UiUtils.getActionBarIndicatorColor(mContext));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registers this as the application's current activity.
        AppHelper.getApplication().setCurrentActivity(this);
        StatService.onResume(this);

        updateStyles();
    }

    @Override
    protected void onPause() {
        super.onPause();

        StatService.onPause(this);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        try{
            // The latest attached fragment that implements the listener becomes the back handler.
            // For any other fragment the cast fails and the previous handler is kept.
            mBackKeyListener = (BackKeyPressListener) fragment;
        }catch (Exception e){
        }
        super.onAttachFragment(fragment);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);

        // The title goes to the platform action bar and to the custom title view, whichever of
        // them exists.
        if (mActionBar != null) {
            mActionBar.setTitle(title);
        }
        if (mActionBarTitleView != null) {
            mActionBarTitleView.setText(title);
        }
    }

    @Override
    public void onTitleChanged(Fragment fragment, CharSequence title, int iconRes) {
        setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mOptionsMenu = menu;
        getMenuInflater().inflate(R.menu.base, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // The home item closes the screen, and the search item opens SearchActivity.
            case android.R.id.home:
                finish();
                break;
            case R.id.base_action_search:
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the result to every fragment that is both added and visible.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment.isAdded() && fragment.isVisible()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs when there is no handler, when the handler is a fragment that
        // is no longer added, or when the handler returns false.
        if (mBackKeyListener == null || (mBackKeyListener instanceof Fragment
                && !((Fragment) mBackKeyListener).isAdded())) {
            super.onBackPressed();
        } else if (!mBackKeyListener.onBackKeyPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The menu key opens the overflow item when the inflated menu has one; otherwise normal
        // key handling applies.
        if (keyCode == KeyEvent.KEYCODE_MENU && mOptionsMenu != null && mOptionsMenu.findItem(R.id.base_action_overflow) != null) {
            mOptionsMenu.performIdentifierAction(R.id.base_action_overflow, 0);
            handled = true;
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    public void setCustomActionBarResource(int resource) {
        mActionBarResource = resource;
    }

    /**
     * These setters use views found in onCreate, so they need an action bar to exist.
     */
    public void setCustomActionBarShowHomeEnabled(boolean enabled) {
        mActionBarHomeView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setCustomActionBarHomeImageResource(int resId) {
        mActionBarHomeView.setImageResource(resId);
    }

    public void setCustomActionBarHomeAsUpEnabled(boolean enabled) {
        mActionBarUpView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setCustomActionBarUpImageResource(int resId) {
        mActionBarUpView.setImageResource(resId);
    }

    public void onCustomActionBarHomeClick(View view) {
        finish();
    }

    public void onCustomActionBarClick(View view) {
        scrollToTop();
    }

    /**
     * Scrolls the first fragment in the support fragment manager, if it is a BaseFragment.
     */
    public void scrollToTop() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            Fragment f = fragments.get(0);
            if (f != null && f instanceof BaseFragment) {
                ((BaseFragment) f).scrollToTop();
            }
        }
    }
}
