/*
 * Shows the "home" apk list below a top padding and overlays an optional floating action menu
 * whose two mini buttons open SubmitDiscoveryActivity for a local or URL submission. Scroll events
 * from the CardListView record where a drag began and ended, pass the offsets to scrollElement and
 * fold the menu. When scrolling stops near the top, onScrollStateChanged snaps the first item to
 * offset 0 or to -mHeaderMaxScrollTop. updateStyles adds, restyles or removes the menu according
 * to the "show_fab_in_home_list" preference and sets mReadLimiter, after which the FAB queries
 * answer from the fragment's own state instead of the preference.
 */
package com.braritro.market.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.braritro.market.MainActivity;
import com.braritro.market.R;
import com.braritro.market.SubmitDiscoveryActivity;
import com.braritro.market.app.AppPrefs;
import com.braritro.market.fragment.apk.ApkListFragment;
import com.braritro.market.util.ServiceUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.widget.CardListView;
import com.braritro.market.widget.ScrollView;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.lidroid.xutils.http.ResponseInfo;

public class HomeListFragment extends ApkListFragment implements MainActivity.FabActionListener {

    /**
     * Null until updateStyles inflates it, and null again once the preference turns the menu off.
     */
    private FloatingActionsMenu mFabMenu;
    /**
     * Offset limit, from UiUtils.getPixels(78), inside which a stopped scroll snaps; it is also
     * the negative top offset used to snap the first item up.
     */
    private int mHeaderMaxScrollTop;
    /**
     * Stays 0 until the first onScroll of a gesture records t; onScrollStateChanged compares it
     * with mListViewScrollEnd to pick the snap direction, then resets it to 0.
     */
    private int mListViewScrollStart = 0;
    private int mListViewScrollEnd = 0;

    private boolean mIsFabEnabled;
    /**
     * Stays 0 until updateStyles runs once with a view and then becomes 1; while 0, isFabEnabled
     * and isFabShowing read the preference directly because the menu may not exist yet.
     */
    private int mReadLimiter = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mListType = "home";
        mHeaderMaxScrollTop = UiUtils.getPixels(78);
        // Starting value only; updateStyles later sets it to match whether a menu was actually
        // added.
        mIsFabEnabled = AppPrefs.getBoolean("show_fab_in_home_list", true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The top padding reserves space above the first card, and the snap and scrollTo offsets
        // on item 0 are measured against it.
        mListView.setPadding(0, UiUtils.getPixels(82), 0, 0);

        ((CardListView) mListView).setOnScrollListener(new ScrollView.OnScrollListener() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // Events while the fragment is not visible are dropped, so a hidden page neither
                // moves its header nor collapses its menu.
                if (isVisibleToUser()) {
                    // 0 means no start recorded yet, so a gesture whose first offset is exactly 0
                    // is treated as unrecorded and the next event overwrites it.
                    if (mListViewScrollStart == 0) {
                        mListViewScrollStart = t;
                    }

                    mListViewScrollEnd = t;
                    scrollElement(l, t, oldl, oldt);
                    // Any scroll folds an expanded menu.
                    collapseFab();
                }
            }

            @Override
            public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
            }
        });
    }

    @Override
    public void updateStyles() {
        super.updateStyles();
        if (isAdded() && getView() != null) {
            if (AppPrefs.getBoolean("show_fab_in_home_list", true)) {
                // A new menu is needed when none exists or the existing one is attached to an
                // earlier view rather than the current root.
                if (mFabMenu == null || mFabMenu.getParent() != getView()) {
                    // Inflated once per view. Later calls just restyle the existing menu.
                    mFabMenu = (FloatingActionsMenu) View.inflate(mContext, R.layout.view_fab_menu, null);

                    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Pinned to the bottom-right corner with 16-unit margins; the root view is
                    // cast to ViewGroup, so it must be one.
                    params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    params.setMargins(0, 0, UiUtils.getPixels(16), UiUtils.getPixels(16));

                    ((ViewGroup) getView()).addView(mFabMenu, params);
                }

                updateFabStyle();
                mIsFabEnabled = true;
            } else {
                if (mFabMenu != null) {
                    ((ViewGroup) getView()).removeView(mFabMenu);
                    mFabMenu = null;
                }
                mIsFabEnabled = false;
            }

            // The first styled pass moves the limiter from 0 to 1, and further calls leave it at
            // 1.
            if (mReadLimiter == 0) {
                mReadLimiter++;
            }
        }
    }

    /**
     * Colors the expand button and the two submission items with the action bar colors, routes the
     * items' clicks to onClick and folds the menu; because updateStyles calls it every time, a
     * color change recolors the existing menu.
     */
    private void updateFabStyle() {
        int normalColor = UiUtils.getActionBarColor(mContext);
        int pressColor = UiUtils.getActionBarLightColor(mContext);
        ((FloatingActionButton) mFabMenu.findViewById(com.getbase.floatingactionbutton.R.id.fab_expand_menu_button)).setColorNormal(normalColor);
        ((FloatingActionButton) mFabMenu.findViewById(com.getbase.floatingactionbutton.R.id.fab_expand_menu_button)).setColorPressed(pressColor);

        for (int i = 0; i < mFabMenu.getChildCount(); i++) {
            View view = mFabMenu.getChildAt(i);
            // Only the local and URL items are restyled and wired; any other children keep their
            // own look.
            if (view.getId() == R.id.fab_item_local
                    || view.getId() == R.id.fab_item_url) {
                FloatingActionButton fab = (FloatingActionButton) view;
                fab.setOnClickListener(this);
                fab.setSize(FloatingActionButton.SIZE_MINI);
                fab.setColorNormal(normalColor);
                fab.setColorPressed(pressColor);
            }
        }
        mFabMenu.collapse();
    }

    @Override
    public boolean onBackKeyPressed() {
        boolean handled = false;
        // When the menu is enabled and expanded, the back key only collapses it and is consumed;
        // otherwise the base class decides.
        if (mIsFabEnabled && mFabMenu.isExpanded()) {
            handled = true;
            collapseFab();
        } else {
            handled = super.onBackKeyPressed();
        }
        return handled;
    }

    @Override
    public void hideFab() {
        // Hiding happens only while the list holds at least one card, so an empty list keeps the
        // menu visible.
        if (mIsFabEnabled && mCardList.size() > 0) {
            mFabMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFab() {
        if (mIsFabEnabled) {
            mFabMenu.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void collapseFab() {
        // Also runs on every scroll event, so it checks for a menu that has not been created or
        // was removed.
        if (mIsFabEnabled && mFabMenu != null && mFabMenu.isExpanded()) {
            mFabMenu.collapse();
        }
    }

    @Override
    public boolean isFabShowing() {
        // Before the first updateStyles this mirrors isFabEnabled; afterwards it needs an existing
        // menu set to VISIBLE. Example: preference true and mReadLimiter 0 returns true even
        // though mFabMenu is still null.
        return mReadLimiter == 0 ? isFabEnabled() : mIsFabEnabled && mFabMenu != null && mFabMenu.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isFabEnabled() {
        // Before the first updateStyles the preference (default true) is read directly; afterwards
        // the flag set by updateStyles is returned.
        return mReadLimiter == 0 ? AppPrefs.getBoolean("show_fab_in_home_list", true) : mIsFabEnabled;
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first; each of the two menu items then starts
        // SubmitDiscoveryActivity with its submitType and request code 1, and folds the menu.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fab_item_local:
                Intent localIntent = new Intent(mContext, SubmitDiscoveryActivity.class);
                localIntent.putExtra("submitType", "local");
                startActivityForResult(localIntent, 1);
                mFabMenu.collapse();
                break;
            case R.id.fab_item_url:
                Intent urlIntent = new Intent(mContext, SubmitDiscoveryActivity.class);
                urlIntent.putExtra("submitType", "url");
                startActivityForResult(urlIntent, 1);
                mFabMenu.collapse();
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        super.onScrollStateChanged(absListView, scrollState);
        // While hidden, only the recorded start is cleared, so the next visible gesture starts
        // fresh.
        if (!isVisibleToUser()) {
            mListViewScrollStart = 0;
        } else {
            // Snapping needs an idle list with item 0 at the top and a last offset below the
            // limit. Example with a limit of 200: start 50, end 120 moves down, so the list jumps
            // to -200; end 30 after start 50 returns to 0; an end of 200 or more leaves it where
            // it is.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mListView.getFirstVisiblePosition() == 0) {
                if (mListViewScrollEnd < mHeaderMaxScrollTop) {
                    if (mListViewScrollEnd > mListViewScrollStart) {
                        mListView.setSelectionFromTop(0, -mHeaderMaxScrollTop);
                    } else {
                        mListView.setSelectionFromTop(0, 0);
                    }
                }
            }
            mListViewScrollStart = 0;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // The external y becomes item 0's top offset, and the call is ignored once item 0 has
        // scrolled off.
        if (mListView != null && mListView.getFirstVisiblePosition() == 0) {
            mListView.setSelectionFromTop(0, -y);
        }
    }

    @Override
    protected String onDataLoadSuccess(ResponseInfo<String> responseInfo, boolean isRefresh, boolean isForce) {
        String msg = super.onDataLoadSuccess(responseInfo, isRefresh, isForce);
        // Only a refresh whose base handler returns a null message starts the package upgrade scan
        // service action.
        if (isRefresh && msg == null) {
            ServiceUtils.startPackageService(mContext, "com.braritro.market.action.PACKAGE_UPGRADE_SCAN");
        }
        return msg;
    }
}
