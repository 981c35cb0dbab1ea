package com.braritro.market.view.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.braritro.market.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * An activity that shows one fragment, made by onCreateFragment, under a toolbar. onFragmentCreated
 * runs for the new fragment and again for a fragment restored after a recreation, so hosts set
 * what is not saved (a presenter) there.
 */
public abstract class ToolbarActivity<T extends Fragment> extends BaseActivity {

    private CoordinatorLayout mCoordinatorLayout;
    private Toolbar mToolbar;
    private FloatingActionButton mFab;
    private T mFragment;

    public abstract T onCreateFragment();

    protected void onFragmentCreated(T fragment) {
    }

    /** Sets up the search entry of the toolbar's menu, for screens that have one. */
    protected void initSearchMenu() {
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.content_frame);
        ToolbarLayout layout = new ToolbarLayout(this, content, null);
        mCoordinatorLayout = layout.coordinatorLayout;
        mToolbar = layout.toolbar;

        mFragment = (T) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (mFragment == null) {
            mFragment = onCreateFragment();
            if (mFragment == null) return;
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, mFragment).commitNow();
        }
        onFragmentCreated(mFragment);
    }

    public T getContentFragment() {
        return mFragment;
    }

    public boolean isFragmentVisible() {
        return mFragment != null && mFragment.isVisible();
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public CoordinatorLayout getCoordinatorLayout() {
        return mCoordinatorLayout;
    }

    /** The floating action button at the bottom end, added on first use. */
    public FloatingActionButton getFab() {
        if (mFab == null) {
            mFab = new FloatingActionButton(this);
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.END;
            int margin = (int) (16 * getResources().getDisplayMetrics().density);
            params.setMargins(margin, margin, margin, margin);
            mCoordinatorLayout.addView(mFab, params);
        }
        return mFab;
    }
}
