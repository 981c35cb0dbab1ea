package com.braritro.market.view.base;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The layout of the toolbar activities: an app bar with the toolbar (and an optional bar below it,
 * such as tabs) over a scrolling content view. It becomes the activity's content and action bar.
 */
class ToolbarLayout {
    final CoordinatorLayout coordinatorLayout;
    final Toolbar toolbar;

    ToolbarLayout(BaseActivity activity, View content, View barBelowToolbar) {
        activity.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        coordinatorLayout = new CoordinatorLayout(activity);
        AppBarLayout appBar = new AppBarLayout(activity);
        toolbar = new Toolbar(activity) {
            // A title set on the toolbar becomes the activity's too, which onPostCreate writes back over the bar.
            @Override
            public void setTitle(CharSequence title) {
                super.setTitle(title);
                if (!TextUtils.equals(title, activity.getTitle())) activity.setTitle(title);
            }
        };
        appBar.addView(toolbar, new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (barBelowToolbar != null) appBar.addView(barBelowToolbar, new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        coordinatorLayout.addView(appBar, new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        coordinatorLayout.addView(content, params);
        activity.setContentView(coordinatorLayout);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
    }
}
