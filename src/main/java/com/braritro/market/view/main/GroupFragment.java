/*
 * Shows three feed pages in a ViewPager under tabs, gives each page fragment the presenter that
 * matches its title resource id, and lets the user choose which followed-content filter the first
 * page loads through a popup on that tab's custom view. The ordered list of title ids sets the
 * page count, titles, fragment types and fragment tags. That list is saved with the current page,
 * so pages rebuilt by the child fragment manager can get new presenters. The chosen filter is kept
 * in a preference and in a field that the first page reads for its empty-state text. A scroll
 * ratio passed in from outside blends the tab bar colors and switches between a divider and an
 * elevation.
 */
package com.braritro.market.view.main;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.databinding.DataBindingUtil;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.PopupMenu;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.app.InitBehavior;
import com.braritro.market.binding.FragmentBindingComponent;
import com.braritro.market.databinding.GroupBinding;
import com.braritro.market.databinding.GroupTabSpinnerBinding;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.manager.DataManager;
import com.braritro.market.manager.StatisticHelper;
import com.braritro.market.model.Entity;
import com.braritro.market.network.Result;
import com.braritro.market.util.AnimationUtils;
import com.braritro.market.util.DisplayUtils;
import com.braritro.market.util.LogUtils;
import com.braritro.market.util.ResourceUtils;
import com.braritro.market.util.ViewUtil;
import com.braritro.market.view.base.BaseFragment;
import com.braritro.market.view.base.FragmentStatePagerAdapter;
import com.braritro.market.view.base.refresh.ScrollableFragment;
import com.braritro.market.view.feed.FeedContract;
import com.braritro.market.view.feed.FeedListFragment;
import com.braritro.market.view.feed.HotFeedPresenter;
import com.braritro.market.view.feed.MultiFeedPresenter;
import com.braritro.market.view.feed.RecentFeedPresenter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GroupFragment extends BaseFragment implements ScrollElevationFragment, ScrollableFragment {

    /**
     * These are the only filter values accepted; they are stored in preferences and passed to
     * MultiFeedPresenter, and any other stored value falls back to "all".
     */
    private static final String FEED_TYPE_ALL = "all";
    private static final String FEED_TYPE_APK = "apk";
    private static final String FEED_TYPE_CIRCLE = "circle";
    private static final String FEED_TYPE_TOPIC = "tag";
    public static final String PREF_KEY_LAST_GROUP_FEED_TYPE = "last_group_feed_type";


    /**
     * Bundle keys for the selected page index and the ordered list of title resource ids.
     */
    private static final String KEY_PAGE_INDEX = "PAGE_INDEX";
    private static final String KEY_TITLE_MAPPING = "TITLE_MAPPING";

    private GroupBinding binding;
    private GroupTabSpinnerBinding childBinding;

    private PagerAdapter adapter;
    /**
     * Ordered title string resource ids: a position in this list is the page position, and the
     * decimal string of each id is that page fragment's tag.
     */
    private List<Integer> titleResList;
    private TabElevationOffsetChangeAdapter mOffsetChangeAdapter;
    /**
     * The first page's current filter, also read by CircleFragment.resetEmptyData through
     * getParentFragment.
     */
    private String mLastGroupFeedType;

    public GroupFragment() {
    }

    public static GroupFragment newInstance() {
        Bundle args = new Bundle();
        GroupFragment fragment = new GroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.group,
                container, false, new FragmentBindingComponent(this));
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read before any page is created, because setPresenter gives the first page a
        // MultiFeedPresenter built with this value.
        mLastGroupFeedType = getLastGroupFeedType();
        int pageIndex = 0;
        if (savedInstanceState != null) {
            // getInt returns 0 when the key is absent, so a bundle without an index opens the
            // first page.
            pageIndex = savedInstanceState.getInt(KEY_PAGE_INDEX);
            titleResList = savedInstanceState.getIntegerArrayList(KEY_TITLE_MAPPING);
        }
        // The default list is used on first creation or when the saved bundle has no list; its
        // order fixes the pages as filtered feed, recent, hot, and the first page must stay the
        // circle one because other methods cast page 0 to CircleFragment.
        if (titleResList == null) {
            titleResList = new ArrayList<>();
            titleResList.add(R.string.title_group_app_circle);
            titleResList.add(R.string.title_group_station);
            titleResList.add(R.string.title_group_hot);
        }
        adapter = new PagerAdapter(getChildFragmentManager());
        binding.viewPager.setAdapter(adapter);
        // Set after setAdapter so that the restored index falls inside the adapter's count.
        binding.viewPager.setCurrentItem(pageIndex);
        binding.viewPager.addOnPageChangeListener(onPageChangeListener());
        binding.tabs.setupWithViewPager(binding.viewPager);
        // After recreation the child fragment manager restores the page fragments itself, so
        // presenters are reattached here by finding each page through the tag that getItemTag gave
        // it.
        if (savedInstanceState != null) {
            for (int i = 0; i < titleResList.size(); i += 1) {
                Integer resId = titleResList.get(i);
                Fragment fragment = getChildFragmentManager().findFragmentByTag(String.valueOf(resId));
                if (fragment != null) {
                    LogUtils.d("Reset entityListpresenter: %s, %s", fragment.getClass().getSimpleName(), getString(resId));
                    setPresenter(fragment, resId);
                }
            }
        }

        // Runs on a later main-thread message, after this method returns, to install the custom
        // first tab view and the tab double-tap handling.
        binding.getRoot().post(new Runnable() {
            @Override
            public void run() {
                setSpinner();
                setTabLayoutDoubleClickListener();
            }
        });

        // Created here because its color arrays read theme attributes through getActivity() when
        // it is constructed.
        mOffsetChangeAdapter = new TabElevationOffsetChangeAdapter();
        binding.viewPager.addOnPageChangeListener(
                new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        // Records a statistics event with the title resource id of each newly
                        // selected page.
                        StatisticHelper.getInstance().recordMainTabEvent(titleResList.get(position));
                    }
                }
        );
        // The initial page fires no page-selected callback, so its event is recorded here
        // directly.
        StatisticHelper.getInstance().recordMainTabEvent(titleResList.get(binding.viewPager.getCurrentItem()));

    }

    /**
     * Any stored string other than the four known types returns "all", so the rest of the class
     * works only with known types.
     */
    private String getLastGroupFeedType() {
        String feedType = DataManager.getInstance().getPreferencesString(PREF_KEY_LAST_GROUP_FEED_TYPE, FEED_TYPE_ALL);
        switch (feedType) {
            case FEED_TYPE_ALL:
            case FEED_TYPE_APK:
            case FEED_TYPE_CIRCLE:
            case FEED_TYPE_TOPIC:
                return feedType;
            default:
                return FEED_TYPE_ALL;
        }
    }

    /**
     * Called only from the popup menu, which exists only after setSpinner has set childBinding. It
     * saves the type, renames the first tab, cancels the old presenter's load, installs a fresh
     * MultiFeedPresenter initialised with no saved state, and reloads from page 1.
     */
    private void setLastGroupFeedType(String type) {
        mLastGroupFeedType = type;
        DataManager.getInstance().getPreferencesEditor().putString(PREF_KEY_LAST_GROUP_FEED_TYPE, type).apply();
        childBinding.textView.setText(getString(getGroupTabText()));

        // The cast holds only while title_group_app_circle is the first entry in titleResList.
        CircleFragment fragment = (CircleFragment) getViewPagerFragment(0);
        if (fragment != null) {
            fragment.getPresenter().cancelLoadData();
            FeedContract.Presenter presenter = new MultiFeedPresenter(fragment,type);
            presenter.onInitPresenterState(null);
            fragment.setPresenter(presenter);
            fragment.setPage(1);
            fragment.reloadData();
            // A visible page also has its list emptied and its empty hint switched to the text for
            // the new type right away.
            if (fragment.isVisible()) {
                fragment.getDataList().clear();
                fragment.updateContentUI();
                fragment.resetEmptyData();
            }
        }

    }

    /**
     * The tapped view's index among its siblings is used as the page position. A double tap
     * scrolls that page to the top only when it is the selected page and the pager is idle;
     * otherwise false leaves the event unhandled.
     */
    private void setTabLayoutDoubleClickListener() {
        ViewUtil.setChildViewDoubleClickListener(binding.tabs.getChildAt(0), new ViewUtil.OnDoubleClickListener() {
            @Override
            public boolean onDoubleClick(View view) {
                int index = ((ViewGroup) view.getParent()).indexOfChild(view);
                if (binding.viewPager.getCurrentItem() == index
                        && binding.viewPager.getCurrentState() == ViewPager.SCROLL_STATE_IDLE) {
                    Fragment fragment = getViewPagerFragment(index);
                    if (fragment instanceof ScrollableFragment && fragment.isVisible()) {
                        ((ScrollableFragment) fragment).scrollToTop(true);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Inflates the custom first-tab view only once per fragment view, because of the null check,
     * and skips the work while no activity is attached. The tab's parent padding is zeroed and the
     * content height is set to 40dp.
     */
    private void setSpinner() {
        if (childBinding == null && getActivity() != null) {
            childBinding = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), R.layout.group_tab_spinner, null, false);
            binding.tabs.getTabAt(0).setCustomView(childBinding.getRoot());
            childBinding.textView.setText(getString(getGroupTabText()));
            View parent = (View) childBinding.getRoot().getParent();
            parent.setPadding(0, 0, 0, 0);
            childBinding.contentView.getLayoutParams().height = DisplayUtils.dp2px(getActivity(), 40);
            childBinding.contentView.requestLayout();
            // One object handles both touches and clicks: the gesture detector turns touches into
            // single and double taps, and a plain click only switches to the first page.
            SimpleTouchListener listener = new SimpleTouchListener(childBinding.contentView) {

                // Time the popup was last opened; double taps within 1000 ms of it are ignored.
                private long lastShowPopTime;

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // For example, a popup shown at 5000 ms followed by a double tap at 5600 ms
                    // gives 600, which is under 1000, so the tap does nothing and returns false.
                    if (System.currentTimeMillis() - lastShowPopTime >= 1000) {
                        int index = 0;
                        if (binding.viewPager.getCurrentItem() == index
                                && binding.viewPager.getCurrentState() == ViewPager.SCROLL_STATE_IDLE) {
                            Fragment fragment = getViewPagerFragment(index);
                            if (fragment instanceof ScrollableFragment && fragment.isVisible()) {
                                ((ScrollableFragment) fragment).scrollToTop(true);
                                return true;
                            }
                        }
                    }
                    return false;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // No popup is shown while the pager is still scrolling or settling.
                    if (binding.viewPager.getCurrentState() != ViewPager.SCROLL_STATE_IDLE) {
                        return false;
                    }
                    PopupMenu popupMenu = new PopupMenu(getActivity(), childBinding.contentView);
                    popupMenu.inflate(R.menu.feed_circle);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Starts from the current type, so an unmatched item id applies the
                            // same filter again, which still reloads the page.
                            String type = mLastGroupFeedType;
                            switch (item.getItemId()) {
                                case R.id.feed_type_all:
                                    type = FEED_TYPE_ALL;
                                    break;
                                case R.id.feed_type_followed_topic:
                                    type = FEED_TYPE_TOPIC;
                                    break;
                                case R.id.feed_type_followed_user:
                                    type = FEED_TYPE_CIRCLE;
                                    break;
                                case R.id.feed_type_followed_apps:
                                    type = FEED_TYPE_APK;
                                    break;
                                default:
                                    break;
                            }
                            setLastGroupFeedType(type);
                            return true;
                        }
                    });
                    // Stamped before show() so that the second tap of a double tap right after
                    // opening the menu is filtered out.
                    lastShowPopTime = System.currentTimeMillis();
                    popupMenu.show();
                    return true;
                }

                @Override
                public void onClick(View v) {
                    if (binding.viewPager.getCurrentItem() != 0) {
                        binding.viewPager.setCurrentItem(0, true);
                    }
                }

            };
            childBinding.contentView.setOnClickListener(listener);
            childBinding.contentView.setOnTouchListener(listener);
        }
    }

    /**
     * Maps the filter to the first tab's label; "all" and any unknown value both use
     * feed_type_user.
     */
    private Integer getGroupTabText() {
        switch (mLastGroupFeedType) {
            case FEED_TYPE_ALL:
                return R.string.feed_type_user;
            case FEED_TYPE_APK:
                return R.string.feed_type_apk;
            case FEED_TYPE_CIRCLE:
                return R.string.feed_type_circle;
            case FEED_TYPE_TOPIC:
                return R.string.feed_type_topic;
            default:
                return R.string.feed_type_user;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The custom tab view belonged to the destroyed view. Clearing it lets setSpinner inflate
        // a new one, and the color runnable resets its offset while it is null.
        childBinding = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The guard covers a save that happens before the view exists.
        if (binding != null) {
            outState.putInt(KEY_PAGE_INDEX, binding.viewPager.getCurrentItem());
        }
        if (titleResList != null) {
            // The cast holds because the list is either the ArrayList built in onActivityCreated
            // or the one returned by getIntegerArrayList.
            outState.putIntegerArrayList(KEY_TITLE_MAPPING, (ArrayList<Integer>) titleResList);
        }
    }

    /**
     * Chooses the presenter from the title id, and any other id leaves the fragment unchanged. The
     * first page gets the filter currently stored in mLastGroupFeedType.
     */
    private void setPresenter(Fragment fragment, int resId) {
        switch (resId) {
            case R.string.title_group_hot: {
                FeedListFragment feedListFragment = (FeedListFragment) fragment;
                feedListFragment.setPresenter(new HotFeedPresenter(feedListFragment));
                break;
            }
            case R.string.title_group_station: {
                FeedListFragment feedListFragment = (FeedListFragment) fragment;
                feedListFragment.setPresenter(new RecentFeedPresenter(feedListFragment));
                break;
            }
            case R.string.title_group_app_circle:
                FeedListFragment feedListFragment = (FeedListFragment) fragment;
                feedListFragment.setPresenter(new MultiFeedPresenter(feedListFragment,mLastGroupFeedType));
                break;

        }
    }

    /**
     * Gets the page at the position from the adapter through instantiateItem, using the same
     * ViewPager container the adapter is attached to.
     */
    public Fragment getViewPagerFragment(int position) {
        return (Fragment) this.adapter.instantiateItem(binding.viewPager, position);
    }

    /**
     * When paging comes to rest, the current page's initData is called, but only if that page is
     * visible and implements InitBehavior.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener() {
        return new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    int currentPos = binding.viewPager.getCurrentItem();
                    LogUtils.d("Try to init fragment, index: %s", currentPos);
                    Fragment fragment = getViewPagerFragment(currentPos);
                    if (fragment.isVisible() && fragment instanceof InitBehavior) {
                        InitBehavior dataLoader = (InitBehavior) fragment;
                        LogUtils.v("Invoke %s's initData", dataLoader.getClass().getSimpleName());
                        dataLoader.initData();
                    }
                }
            }

        };
    }

    /**
     * Page count, titles, tags and fragment types all come from titleResList, so its order and the
     * tag format must match the lookup made after recreation.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each newly created page receives its presenter before the adapter hands it back.
            int titleRes = titleResList.get(position);
            Fragment fragment = newFragment(titleRes);
            setPresenter(fragment, titleRes);
            return fragment;
        }

        @Override
        public String getItemTag(int position) {
            // The tag is the decimal string of the resource id, matching the findFragmentByTag
            // lookup in onActivityCreated.
            return String.valueOf(titleResList.get(position));
        }

        @Override
        public int getCount() {
            return titleResList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(titleResList.get(position));
        }
    }

    /**
     * An id without a case throws, so a new page needs a case here and in setPresenter.
     */
    private Fragment newFragment(int titleRes) {
        Fragment fragment;
        switch (titleRes) {
            case R.string.title_group_app_circle:
                fragment = CircleFragment.newInstance();
                break;
            case R.string.title_group_hot:
            case R.string.title_group_station:
                fragment = FeedListFragment.newInstance();
                break;
            default:
                throw new RuntimeException("unknown fragment");
        }
        return fragment;
    }

    @Override
    public void scrollToTop(boolean fastScroll) {
        // Passes the request to the current page only when that page is visible and can scroll.
        Fragment fragment = getViewPagerFragment(binding.viewPager.getCurrentItem());
        if (fragment instanceof ScrollableFragment && fragment.isVisible()) {
            ((ScrollableFragment) fragment).scrollToTop(fastScroll);
        }
    }

    /**
     * First page: its empty-state text depends on login state and on the parent's current filter,
     * and server messages or I/O failures can replace that text.
     */
    public static class CircleFragment extends FeedListFragment {

        public static CircleFragment newInstance() {
            Bundle arguments = new Bundle();
            CircleFragment fragment = new CircleFragment();
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            resetEmptyData();
        }

        /**
         * A logged-out user sees the login hint. Otherwise the text follows the parent's filter,
         * and both "all" and "circle" use the followed-user text. Nothing changes when the parent
         * is not a GroupFragment.
         */
        public void resetEmptyData() {
            if (!DataManager.getInstance().getLoginSession().isLogin()) {
                setEmptyData(getString(R.string.str_login_required_hint), 0);
            } else if (getParentFragment() instanceof GroupFragment) {
                String type = ((GroupFragment) getParentFragment()).mLastGroupFeedType;
                switch (type) {
                    case FEED_TYPE_CIRCLE:
                        setEmptyData(getString(R.string.str_group_didnot_follow_user), 0);
                        break;
                    case FEED_TYPE_TOPIC:
                        setEmptyData(getString(R.string.str_group_didnot_follow_topic), 0);
                        break;
                    case FEED_TYPE_APK:
                        setEmptyData(getString(R.string.str_group_didnot_follow_app), 0);
                        break;
                    case FEED_TYPE_ALL:
                        setEmptyData(getString(R.string.str_group_didnot_follow_user), 0);
                        break;
                }
            }
        }

        @Override
        protected void onEmptyViewClick() {
            // While logged out, tapping the empty view opens login instead of the default action.
            if (!DataManager.getInstance().getLoginSession().isLogin()) {
                ActionManager.startLoginActivity(getActivity());
            } else {
                super.onEmptyViewClick();
            }
        }

        @Override
        protected boolean onRequestResponse(boolean historyData, Result<List<Entity>> result) {
            boolean value = super.onRequestResponse(historyData, result);
            // A result without data but with a non-empty message shows that message as the empty
            // text; any other result restores the filter-based hint.
            if (result.getData() == null && !TextUtils.isEmpty(result.getMessage())) {
                setEmptyData(result.getMessage(), 0);
            } else {
                resetEmptyData();
            }
            return value;
        }

        @Override
        protected void onRequestFailure(boolean historyData, Throwable throwable) {
            super.onRequestFailure(historyData, throwable);
            // Only an exact RuntimeException with a cause is unwrapped, so an IOException wrapped
            // that way still shows the load-failure text; subclasses are not unwrapped.
            if (throwable.getClass() == RuntimeException.class && throwable.getCause() != null) {
                throwable = throwable.getCause();
            }
            if (throwable instanceof IOException) {
                setEmptyData(getString(R.string.str_data_load_fail), 0);
            } else {
                resetEmptyData();
            }
        }
    }

    /**
     * Sends raw touches to a GestureDetector that reports single and double taps back to this
     * object; subclasses supply onDoubleTap and onClick.
     */
    public abstract static class SimpleTouchListener implements View.OnTouchListener, GestureDetector.OnDoubleTapListener, View.OnClickListener {

        private final View mView;
        private final GestureDetector mGestureDetector;

        public SimpleTouchListener(View view) {
            mView = view;
            // The plain SimpleOnGestureListener is enough because the tap callbacks come from this
            // object through setOnDoubleTapListener.
            mGestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener());
            mGestureDetector.setOnDoubleTapListener(this);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns the detector's result, so a touch the detector consumes does not reach the
            // click listener.
            return mGestureDetector.onTouchEvent(event);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    }

    @Override
    public void onScrollRatioChange(float ratio) {
        // Ratios that arrive while the fragment is not resumed are dropped.
        if (isResumed()) {
            mOffsetChangeAdapter.onOffsetChanged(ratio);
        }
    }

    /**
     * Blends tab bar colors between paired start and end values using lastOffset. The indexes are
     * 0 background, 1 unselected text, 2 selected text, 3 indicator and 4 main text.
     */
    private class TabElevationOffsetChangeAdapter implements Runnable {

        Handler mHandler = new Handler();
        /**
         * -1 means no ratio has been applied yet; run does nothing while the value is negative.
         */
        float lastOffset = -1.0f;
        final int[] startColors = new int[]{
                AppHolder.getAppTheme().getColorPrimary(),
                ResourceUtils.resolveData(getActivity(), R.attr.tabLayoutTextColor),
                ResourceUtils.resolveData(getActivity(), R.attr.tabLayoutSelectedTextColor),
                AppHolder.getAppTheme().getTabIndicatorColor(getActivity()),
                AppHolder.getAppTheme().getMainTextColor()
        };

        final int[] endColors = new int[]{
                AppHolder.getAppTheme().getContentBackgroundColor(),
                AppHolder.getAppTheme().getTextColorPrimary(),
                AppHolder.getAppTheme().getTextColorPrimary(),
                AppHolder.getAppTheme().getColorAccent(),
                ResourceUtils.getColorInt(getActivity(), R.color.grey_600)
        };


        /**
         * Current blended selected and unselected tab text colors at lastOffset.
         */
        public int getTabSelectColor() {
            return AnimationUtils.calculateColor(lastOffset, startColors[2], endColors[2]);
        }

        public int getTabNormalColor() {
            return AnimationUtils.calculateColor(lastOffset, startColors[1], endColors[1]);
        }

        public void onOffsetChanged(float ratio) {
            if (ratio != lastOffset) {
                lastOffset = ratio;
                GroupBinding mBinding = binding;

                // A gap between the two thresholds stops flicker: the divider appears at 0.1 or
                // more and hides below 0.05. For example, a ratio of 0.07 after 0.12 keeps the
                // divider shown.
                if (ratio >= 0.1) {
                    if (!mBinding.divider.isShown()) {
                        mBinding.tabContainer.setElevation(0);
                        mBinding.divider.setVisibility(View.VISIBLE);
                    }
                } else if (ratio < 0.05) {
                    if (mBinding.divider.isShown()) {
                        mBinding.tabContainer.setElevation(DisplayUtils.dp2px(getActivity(), 0.5f));
                        mBinding.divider.setVisibility(View.GONE);
                    }
                }
                // Any pending color update is dropped. The end values 0 and 1 are applied at once
                // so the final colors always land; values in between are posted, and are skipped
                // while the tab container is waiting for a layout.
                mHandler.removeCallbacks(this);
                if (ratio == 1 || ratio == 0) {
                    run();
                } else if (!mBinding.tabContainer.isLayoutRequested()) {
                    mHandler.post(this);
                }
            }
        }

        @Override
        public void run() {
            // When the custom tab view is missing, lastOffset goes back to -1, so the next ratio
            // is applied again even if it is the same value.
            if (!(lastOffset < 0)) {
                final GroupBinding mBinding = binding;
                mBinding.tabContainer.setBackgroundColor(AnimationUtils.calculateColor(lastOffset, startColors[0], endColors[0]));
                mBinding.tabs.setTabTextColors(
                        AnimationUtils.calculateColor(lastOffset, startColors[1], endColors[1]),
                        AnimationUtils.calculateColor(lastOffset, startColors[2], endColors[2])
                );
                mBinding.tabs.setSelectedTabIndicatorColor(AnimationUtils.calculateColor(lastOffset, startColors[3], endColors[3]));
                if (childBinding != null) {
                    // The first tab's text and icon take the selected color while page 0 is
                    // current, and the unselected color otherwise.
                    if (mBinding.viewPager.getCurrentItem() == 0) {
                        int color = AnimationUtils.calculateColor(lastOffset, startColors[2], endColors[2]);
                        childBinding.textView.setTextColor(color);
                        childBinding.imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    } else {
                        int color = AnimationUtils.calculateColor(lastOffset, startColors[1], endColors[1]);
                        childBinding.textView.setTextColor(color);
                        childBinding.imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    }
                } else {
                    lastOffset = -1.0f;
                }
            }
        }
    }
}
