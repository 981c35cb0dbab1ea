/*
 * Hosts three comment tabs for one app, each a CommentListFragment on the same app id and target
 * id, plus a floating button that opens the comment editor and a menu entry for the folded list.
 * The intent supplies the app id, title, target id and starting tab index. It registers on the
 * EventBus in onCreate and unregisters in onDestroy. When a feed is posted it switches to tab 0,
 * the only tab built with handlePostComment set, so the comment that fragment inserts at the top
 * is on screen.
 */
package com.braritro.market.view.app;

import androidx.fragment.app.Fragment;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.core.view.ViewCompat;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.event.FeedPostEvent;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.util.UiUtils;
import com.braritro.market.view.base.TabActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CommentTabActivity extends TabActivity {

    /**
     * List-type strings handed to each fragment, which passes them on to its comment request.
     */
    private static final String LIST_TYPE_NEWEST = "newest";
    private static final String LIST_TYPE_HOT = "hot";
    private static final String LIST_TYPE_UPDATE = "update";

    public static final String KEY_APK_ID = "APK_ID";
    public static final String KEY_TITLE = "TITLE";
    public static final String KEY_TARGET_ID = "TARGET_ID";
    public static final String KEY_INDEX = "INDEX";

    private String apkId;
    private String targetId;
    private String appName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        apkId = getIntent().getStringExtra(KEY_APK_ID);
        appName = getIntent().getStringExtra(KEY_TITLE);
        targetId = getIntent().getStringExtra(KEY_TARGET_ID);

        getSupportActionBar().setTitle(appName);
        // Uses the starting tab from the intent, 0 when absent; the pager must already be set up
        // by super.onCreate.
        getViewPager().setCurrentItem(getIntent().getIntExtra(KEY_INDEX, 0));

        initFloatingActionButton(getCoordinatorLayout());
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.folded, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        switch (id) {
            case R.id.action_folded:
                ActionManager.startFeedReplyBlockListActivity(getActivity(), apkId, 1);
                break;
            default:
                // Items not handled here return false so that other handlers can process them.
                result = false;
                break;
        }
        return result;
    }

    @Override
    protected int getTabStyle() {
        return 1;
    }

    @Override
    protected String[] onCreateTabs() {
        // The order must match the positions in getFragmentItem: 0 update, 1 hot, 2 newest.
        return new String[]{
                getString(R.string.title_update_comment),
                getString(R.string.title_hot_comment),
                getString(R.string.title_newest_comment)
        };
    }

    @Override
    protected Fragment getFragmentItem(int position) {
        boolean handlePostComment;
        String listType;
        switch (position) {
            case 1:
                handlePostComment = false;
                listType = LIST_TYPE_HOT;
                break;
            case 2:
                handlePostComment = false;
                listType = LIST_TYPE_NEWEST;
                break;
            case 0:
            default:
                handlePostComment = true;
                listType = LIST_TYPE_UPDATE;
                break;
        }
        // Every tab gets block status 0; any position outside 1 and 2 falls through to the update
        // tab.
        return CommentListFragment.newInstance(apkId, listType, targetId, handlePostComment, 0);
    }

    private void initFloatingActionButton(CoordinatorLayout parentView) {
        FloatingActionButton button = new FloatingActionButton(this);

        button.setId(R.id.action_view);
        button.setImageResource(R.drawable.ic_mode_edit_white_24dp);
        button.setBackgroundTintList(ColorStateList.valueOf(AppHolder.getAppTheme().getColorAccent()));
        button.setSize(FloatingActionButton.SIZE_NORMAL);

        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.WRAP_CONTENT,
                CoordinatorLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        int margin = getResources().getDimensionPixelSize(R.dimen.fab_margin);
        params.bottomMargin = margin;
        params.rightMargin = margin;
        // The button's offset follows the app bar through ScrollingFABBehavior.
        params.setBehavior(new ScrollingFABBehavior(this));

        parentView.addView(button, params);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the comment editor for targetId, titled with the app name.
                ActionManager.startAppCommentActivity(getActivity(), targetId, appName, null);
            }
        });
    }

    @Subscribe
    public void onFeedPosted(FeedPostEvent event) {
        getViewPager().setCurrentItem(0);
    }

    public class ScrollingFABBehavior extends CoordinatorLayout.Behavior<FloatingActionButton> {

        /**
         * Both heights are read once when the behavior is created and are not refreshed
         * afterwards.
         */
        private int toolbarHeight;
        private double statusBarHeight;

        public ScrollingFABBehavior(Context context) {
            toolbarHeight = UiUtils.getActionBarSize(context);
            statusBarHeight = UiUtils.getStatusBarHeight(context);
        }

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
            // Declaring the AppBarLayout as a dependency makes CoordinatorLayout call
            // onDependentViewChanged whenever the app bar moves.
            return (dependency instanceof AppBarLayout);
        }

        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
            if (dependency instanceof AppBarLayout) {
                CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
                int fabBottomMargin = lp.bottomMargin;
                // The full height plus bottom margin is how far the button must travel to leave
                // the screen completely.
                int distanceToScroll = child.getHeight() + fabBottomMargin;

                // setTranslationY exists only from API 11, so the offset is applied only on levels
                // above GINGERBREAD_MR1 (API 10).
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    float ty = dependency.getY() - (float) statusBarHeight;
                    float ratio = (ty / toolbarHeight);
                    // The ratio is 0 when the app bar sits just below the status bar and -1 when
                    // it has moved up by one toolbar height. Example: button 56 px, margin 16 px,
                    // toolbar 112 px, app bar moved up 56 px: ratio -0.5, so the button moves 36
                    // px down.
                    float translationY = -distanceToScroll * ratio;
                    child.setTranslationY(translationY);
                }

            }
            // Always reports a change so that CoordinatorLayout treats the child's position as
            // updated.
            return true;
        }
    }

    /**
     * Hides the button while content scrolls forward (positive dyConsumed) and shows it again when
     * content scrolls back.
     */
    public class ScrollAwareFABBehaviorDefault extends FloatingActionButton.Behavior {

        @Override
        public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild,
                                           View target, int nestedScrollAxes) {
            // Accepts any vertical nested scroll, so onNestedScroll receives the scroll distances.
            return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
        }

        @Override
        public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
            if (dyConsumed > 0) {
                if (child.getVisibility() == View.VISIBLE) {
                    child.hide();
                }
            } else if (dyConsumed < 0) {
                if (child.getVisibility() != View.VISIBLE) {
                    child.show();
                }
            }
        }
    }
}
