/*
 * Hosts the market screen: a ViewPager of child fragments whose order, tab titles and fragment
 * tags all come from a list of string resource ids, plus a sliding refresh button and a floating
 * headline bar. A single HeadlinesPresenter built in onCreate is handed to every headline-type
 * page and reports back through the HeadlinesContract.View callbacks here. Each callback updates
 * the refresh icon or its spin, then is passed on to the headline page when that page is visible.
 * Pager callbacks keep the refresh button's offset and a mask layer in step with swipes, and tell
 * a page to load its data once the pager settles. onCreate, onCreateView and onActivityCreated
 * must run in that order, because the presenter, binding and adapter they create are used by every
 * other method.
 */
package com.braritro.market.view.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.app.InitBehavior;
import com.braritro.market.databinding.MarketBinding;
import com.braritro.market.manager.StatisticHelper;
import com.braritro.market.model.Entity;
import com.braritro.market.util.CollectionUtils;
import com.braritro.market.util.DisplayUtils;
import com.braritro.market.util.LogUtils;
import com.braritro.market.util.ResourceUtils;
import com.braritro.market.util.ThemeUtils;
import com.braritro.market.util.TipsUtil;
import com.braritro.market.util.ViewUtil;
import com.braritro.market.view.base.BaseFragment;
import com.braritro.market.view.base.FragmentStatePagerAdapter;
import com.braritro.market.view.base.refresh.ScrollableFragment;
import com.braritro.market.view.base.refresh.ViewPagerFragment;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MarketFragment extends BaseFragment implements HeadlinesContract.View, View.OnClickListener, ScrollableFragment, ViewPagerFragment {

    /**
     * Bundle key under which onSaveInstanceState stores the current page and onActivityCreated
     * reads it back.
     */
    private static final String KEY_PAGE_INDEX = "PAGE_INDEX";
    public static final int PAGE_INDEX_HEADLINE = 0;
    /**
     * String resource ids, one per page, defining page order; getItemTag turns each id into the
     * child fragment's tag, so lookups by tag depend on the ids staying unique.
     */
    protected ArrayList<Integer> titleResList = new ArrayList<>();
    protected MarketBinding binding;
    private PagerAdapter adapter;
    private HeadlinesPresenter presenter;
    /**
     * True after a refresh returned items, which switches the button to an up arrow and its click
     * to scrolling; a later fetch with a positive count sets it false again.
     */
    private boolean isHeadlineAlreadyRefreshed;
    /**
     * Start time of the endless spin on the refresh icon, or 0 when no spin is running;
     * updateHeadlineRefresh uses it to finish the current turn.
     */
    private long latestAnimationTime;
    private boolean isFirstInit = true;
    private AnimatorSet showFabRefreshAnim;
    private AnimatorSet hideFabRefreshAnim;
    private AnimatorSet hideTextAnim;
    /**
     * Horizontal offset in pixels the refresh button has slid out while its label hides; each
     * page-scroll callback reapplies it.
     */
    private int refreshViewOffset;
    /**
     * Guards the lazy, one-time registration of the refresh view's click listener.
     */
    private boolean refreshIsSetListener;
    /**
     * Set by setTitleResList and never cleared here, so from then on getItemPosition makes every
     * notifyDataSetChanged rebuild all pages.
     */
    private boolean titleMappingChange;
    /**
     * Limits the tab tooltip to one showing per fragment instance, on top of the persisted tip
     * flag.
     */
    private boolean isShowed;

    /**
     * Creates the fragment with an empty arguments bundle; all page setup happens in the lifecycle
     * methods.
     */
    public static MarketFragment newInstance() {
        Bundle args = new Bundle();
        MarketFragment fragment = new MarketFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills the default page list before any view exists so the adapter built later can read it,
     * then creates the shared presenter and restores its saved state.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleResList.add(R.string.title_chosen);
        titleResList.add(R.string.title_application);
        titleResList.add(R.string.title_game);
        titleResList.add(R.string.title_album);
        titleResList.add(R.string.title_rank);
        presenter = new HeadlinesPresenter(this);
        presenter.onInitPresenterState(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The float bar starts GONE and the refresh button INVISIBLE; INVISIBLE keeps the button
        // measured, so refresh.getWidth() is valid as the start point of its slide-in.
        binding = DataBindingUtil.inflate(inflater, R.layout.market, container, false);
        binding.floatHeadlineView.setVisibility(View.GONE);
        binding.refreshView.setVisibility(View.INVISIBLE);
        updateRefreshImage();
        if (AppHolder.getAppTheme().isDarkTheme()) {
            // 夜间模式重写刷新按钮样式
            Drawable fabRefreshBtnBg = ResourceUtils.getDrawable(getActivity(), R.drawable.fab_refresh_button_bg);
            // The cast assumes layer 0 of the button background is a GradientDrawable; the 1dp
            // accent stroke is applied to that layer.
            GradientDrawable bgDrawable = ((GradientDrawable) ((LayerDrawable) fabRefreshBtnBg).getDrawable(0));
            bgDrawable.setStroke(DisplayUtils.dp2px(getActivity(), 1), AppHolder.getAppTheme().getColorAccent());
            int fabRefreshTextColor = ResourceUtils.resolveData(getActivity(), R.attr.floatRefreshViewContentBackground);
            // The label background is built in code so it can take the accent stroke and a fill
            // color resolved from the theme attribute.
            GradientDrawable fabRefreshTextbg = new GradientDrawable();
            fabRefreshTextbg.setStroke(DisplayUtils.dp2px(getActivity(), 1), AppHolder.getAppTheme().getColorAccent());
            fabRefreshTextbg.setColor(fabRefreshTextColor);
            binding.fabRefreshTextWrapView.setBackground(fabRefreshTextbg);
            binding.fabRefreshView.setBackground(fabRefreshBtnBg);
            // Elevation 0 drops the shadow, leaving the stroked outline as the button's edge in
            // the dark theme.
            binding.fabRefreshView.setElevation(0f);
            binding.fabRefreshIconOverView.setVisibility(View.VISIBLE);
            binding.fabRefreshTextOverView.setVisibility(View.VISIBLE);
        } else {
            binding.fabRefreshIconOverView.setVisibility(View.GONE);
            binding.fabRefreshTextOverView.setVisibility(View.GONE);
        }
        ThemeUtils.setTabLayoutItemColor(binding.tabs);
        ViewUtil.clickListener(binding.floatHeadlineView, this);
        ViewUtil.clickListener(binding.floatHeadlineTitleView.refreshView, this);
        ViewUtil.clickListener(binding.floatHeadlineTitleView.upView, this);
        return binding.getRoot();
    }

    /**
     * Builds the adapter and tabs, restoring the saved page index when there is one; without saved
     * state the pager opens at index 0, the first entry of titleResList.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int pageIndex = PAGE_INDEX_HEADLINE;
        if (savedInstanceState == null) {
            if (isFirstInit) {
                isFirstInit = false;
            }
        } else {
            pageIndex = savedInstanceState.getInt(KEY_PAGE_INDEX);
        }
        adapter = new PagerAdapter(getChildFragmentManager());
        binding.viewPager.setAdapter(adapter);
        binding.viewPager.setCurrentItem(pageIndex);
        binding.viewPager.addOnPageChangeListener(onPageChangeListener());
        binding.tabs.setupWithViewPager(binding.viewPager);
        // Child fragments that the FragmentManager restores are recreated without the presenters
        // that getItem sets, so each one is found by its tag and given its presenters again.
        if (savedInstanceState != null) {
            for (int i = 0; i < titleResList.size(); i++) {
                Integer resId = titleResList.get(i);
                Fragment fragment = getChildFragmentManager().findFragmentByTag(String.valueOf(resId));
                if (fragment != null) {
                    LogUtils.d("Reset entityListpresenter: %s, %s", fragment.getClass().getSimpleName(), getString(resId));
                    MarketFragmentUtil.setPresenter(fragment, resId);
                    if (resId == R.string.title_headline ||
                            resId == R.string.title_chosen) {
                        ((HeadlinesFragment) fragment).setPresenter(presenter);
                    }
                }
            }
        }
        // Posted so the tab views exist before the double-click listener is attached to the tab
        // strip, the TabLayout's first child.
        binding.getRoot().post(new Runnable() {
            public void run() {
                setTabLayoutDoubleClickListener();
            }
        });
        // A second listener, separate from onPageChangeListener, records a statistics event for
        // each selected tab; the line after it records the page shown at start.
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                StatisticHelper.getInstance().recordMainTabEvent(titleResList.get(position));
            }
        });
        StatisticHelper.getInstance().recordMainTabEvent(titleResList.get(binding.viewPager.getCurrentItem()));
    }

    /**
     * Double-tapping a tab scrolls its page to the top. This only happens when that tab's page is
     * already current, the pager is idle and the page is a visible ScrollableFragment, and only
     * then is true returned to consume the event.
     */
    private void setTabLayoutDoubleClickListener() {
        ViewUtil.setChildViewDoubleClickListener(
                binding.tabs.getChildAt(0),
                new ViewUtil.OnDoubleClickListener() {
                    public boolean onDoubleClick(View view) {
                        // The tab's position among its siblings in the strip is the page index.
                        int index = ((ViewGroup) view.getParent()).indexOfChild(view);
                        Fragment fragment;
                        if (binding.viewPager.getCurrentItem() == index && binding.viewPager.getCurrentState() == ViewPager.SCROLL_STATE_IDLE) {
                            fragment = getViewPagerFragment(index);
                            if (fragment instanceof ScrollableFragment && fragment.isVisible()) {
                                ((ScrollableFragment) fragment).scrollToTop(true);
                                return true;
                            }
                        }
                        return false;
                    }
                }
        );
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The page index is written only while the binding exists; the presenter saves its own state
     * into the same bundle, which onCreate reads back.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (binding != null)
            outState.putInt(KEY_PAGE_INDEX, binding.viewPager.getCurrentItem());
        presenter.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // Running animators are ended instead of cancelled so their end listeners still run, for
        // example hiding the button, before the views are torn down.
        if (hideTextAnim != null && hideTextAnim.isStarted()) {
            hideTextAnim.end();
        }
        if (showFabRefreshAnim != null && showFabRefreshAnim.isStarted()) {
            showFabRefreshAnim.end();
            showFabRefreshAnim.end();
        }
        if (hideFabRefreshAnim != null && hideFabRefreshAnim.isStarted()) {
            hideFabRefreshAnim.end();
        }
        // Stops any headline refresh the presenter still has running, so no callback arrives for
        // the destroyed view.
        presenter.cancelRefreshHeadLine();
        super.onDestroyView();
    }

    /**
     * Replaces the page list, rebuilds pages and tabs, and jumps to the title_more page;
     * findMorePageIndex throws a RuntimeException if the new list has no such entry.
     */
    public void setTitleResList(ArrayList<Integer> titleMapping) {
        titleMappingChange = true;
        titleResList = titleMapping;
        int index = findMorePageIndex();
        // Because titleMappingChange is now true, getItemPosition returns POSITION_NONE, so every
        // existing page is dropped and recreated for the new mapping.
        adapter.notifyDataSetChanged();
        // Rebinds the tabs so their titles come from the new list.
        binding.tabs.setupWithViewPager(binding.viewPager);
        binding.viewPager.setCurrentItem(index);
    }

    /**
     * Linear search for the title_more id; a list without it throws instead of returning a
     * sentinel.
     */
    private int findMorePageIndex() {
        for (int i = 0; i < titleResList.size(); i++) {
            Integer resId = titleResList.get(i);
            if (resId == R.string.title_more)
                return i;
        }
        throw new RuntimeException("More page can not be found!?");
    }

    /**
     * Asks the adapter for the fragment at a position through instantiateItem.
     */
    public Fragment getViewPagerFragment(int position) {
        return (Fragment) adapter.instantiateItem(binding.viewPager, position);
    }

    /**
     * Acts only when the visibility actually changes; on show it clears any stale animation on the
     * bar's refresh view and calls updateHeadlineRefresh to resync the spin of the button icon.
     */
    public void setFloatHeadlineTitleVisibility(int visible) {
        if (visible != binding.floatHeadlineView.getVisibility()) {
            binding.floatHeadlineView.setVisibility(visible);
            if (visible == View.VISIBLE) {
                binding.floatHeadlineTitleView.refreshView.clearAnimation();
                updateHeadlineRefresh();
            }
        }
    }

    /**
     * Icon follows isHeadlineAlreadyRefreshed: up arrow when a refresh already delivered items,
     * refresh symbol otherwise.
     */
    private void updateRefreshImage() {
        binding.fabRefreshIcon.setImageResource(isHeadlineAlreadyRefreshed
                ? R.drawable.ic_arrow_up_white_24dp
                : R.drawable.ic_refresh_white_24dp
        );
    }

    @SuppressWarnings("unused")
    public void setTipViewVisibility(int visibility, int index) {
        TabLayout.Tab tab = binding.tabs.getTabAt(index);
        Field view = null;
        try {
            // Reads the view field of TabLayout.Tab (AndroidX; the support library's mView) to get
            // the tab's own view as the tooltip anchor.
            view = TabLayout.Tab.class.getDeclaredField("view");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        //noinspection ConstantConditions
        view.setAccessible(true);
        View tip = null;
        try {
            // The reflected value is the tab's own view, used as the tooltip anchor.
            tip = (View) view.get(tab);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (visibility == View.VISIBLE && !TipsUtil.getKeyTipsSign("TIP_TAB_HEADLINE") && !isShowed) {
            TipsUtil.tipSign("TIP_TAB_HEADLINE", true);
            // Tooltip closes on any touch, which it consumes, or after 2000 ms, responds only
            // after 1000 ms, and may span the full screen width.
            try {
                (Tooltip.make(getActivity(),
                        new Tooltip.Builder()
                                .anchor(tip, Tooltip.Gravity.BOTTOM)
                                .closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE_CONSUME, 2000)
                                .text("双击这里回顶部并刷新")
                                .withStyleId(R.style.ToolTipLayoutCustomStyle)
                                .fitToScreen(true)
                                .activateDelay(1000)
                                .maxWidth(getResources().getDisplayMetrics().widthPixels)
                                .withArrow(true)
                                .build()
                )).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            isShowed = true;
        }
    }

    /**
     * The refresh view's tag stores the last visibility applied, and a call that repeats it does
     * nothing. A VISIBLE request with no new headlines leaves the tag unset, so a later call can
     * still show the button once the count is positive.
     */
    public void setFabRefreshViewVisibility(final int visibility) {
        final View refresh = binding.refreshView;
        //noinspection UnnecessaryLocalVariable
        final FrameLayout fabRefreshView = binding.fabRefreshView;
        final TextView text = binding.fabRefreshTextView;
        // The click listener is attached on first use rather than in onCreateView.
        if (!refreshIsSetListener) {
            refreshIsSetListener = true;
            ViewUtil.clickListener(refresh, this);
        }
        if (refresh.getTag() == null || visibility != ((Integer) refresh.getTag())) {
            if (visibility == View.VISIBLE) {
                if (presenter.getNewHeadlineCount() > 0) {
                    refresh.setTag(visibility);
                    refresh.setVisibility(View.VISIBLE);
                    text.setText(getString(R.string.str_new_headline_with_count, presenter.getNewHeadlineCount()));
                    // Slide-in runs from the button's full width back to translation 0 over 150
                    // ms, while the icon divider fades in.
                    Animator buttonAnim = ObjectAnimator
                            .ofPropertyValuesHolder(
                                    refresh,
                                    PropertyValuesHolder.ofFloat(View.TRANSLATION_X, refresh.getWidth(), 0)
                            )
                            .setDuration(150);

                    Animator dividerAnim = ObjectAnimator
                            .ofPropertyValuesHolder(
                                    binding.fabRefreshIconDividerView,
                                    PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1)
                            )
                            .setDuration(150);

                    // A running show or pending label-hide is cancelled so two sets never drive
                    // the same translation.
                    if (showFabRefreshAnim != null && showFabRefreshAnim.isStarted()) {
                        showFabRefreshAnim.cancel();
                    }
                    if (hideTextAnim != null && hideTextAnim.isStarted()) {
                        hideTextAnim.cancel();
                    }
                    // The button starts fully out again, so the offset reapplied during page
                    // scrolls is reset to match.
                    refreshViewOffset = 0;
                    showFabRefreshAnim = new AnimatorSet();
                    showFabRefreshAnim.playTogether(buttonAnim, dividerAnim);
                    showFabRefreshAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            updateHeadlineRefresh();
                            // Ten seconds after the button appears, this set slides it right by
                            // the label width minus 8dp, leaving only the icon part showing. For
                            // example, a 200px label at density 3 gives 200 - 24 = 176px.
                            Animator textTransAnim = ObjectAnimator
                                    .ofPropertyValuesHolder(refresh,
                                            PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, text.getWidth() - DisplayUtils.dp2px(getActivity(), 8))
                                    )
                                    .setDuration(150);
                            Animator dividerAnim = ObjectAnimator.ofPropertyValuesHolder(binding.fabRefreshIconDividerView,
                                    PropertyValuesHolder.ofFloat(View.ALPHA, 1, 0))
                                    .setDuration(150);

                            // Runs alongside the slide and mirrors its current translation into
                            // refreshViewOffset, so a page swipe mid-slide does not snap the
                            // button back.
                            ValueAnimator valueAnim = ValueAnimator.ofInt(0, text.getWidth() - DisplayUtils.dp2px(getActivity(), 8))
                                    .setDuration(150);
                            valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    refreshViewOffset = (Integer) animation.getAnimatedValue();
                                }
                            });
                            hideTextAnim = new AnimatorSet();
                            hideTextAnim.setStartDelay(10000);
                            hideTextAnim.playTogether(textTransAnim, dividerAnim, valueAnim);
                            hideTextAnim.start();
                        }
                    });
                    showFabRefreshAnim.start();
                }
            } else {
                refresh.setTag(visibility);
                // Hiding slides from wherever the button currently sits, fully or partly shown,
                // out to its full width, then sets it GONE.
                Animator buttonAnim = ObjectAnimator
                        .ofPropertyValuesHolder(
                                refresh,
                                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, refresh.getTranslationX(), refresh.getWidth())
                        )
                        .setDuration(150);
                if (hideFabRefreshAnim != null && hideFabRefreshAnim.isStarted()) {
                    hideFabRefreshAnim.cancel();
                }
                if (hideTextAnim != null && hideTextAnim.isStarted()) {
                    hideTextAnim.cancel();
                }
                hideFabRefreshAnim = new AnimatorSet();
                hideFabRefreshAnim.playTogether(buttonAnim);
                hideFabRefreshAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        refresh.setVisibility(View.GONE);
                    }
                });
                hideFabRefreshAnim.start();
            }
        }
    }

    /**
     * While the presenter is refreshing, the icon spins endlessly around its center at 500 ms per
     * linear turn. When refreshing stops, the turn in progress is finished instead of cut off.
     */
    private void updateHeadlineRefresh() {
        final View view = binding.fabRefreshIcon;
        if (presenter.isRefreshingHeadline()) {
            view.clearAnimation();
            RotateAnimation animation = new RotateAnimation(0, 360,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(-1);
            animation.setDuration(500);
            view.startAnimation(animation);
            latestAnimationTime = System.currentTimeMillis();
        } else {
            if (latestAnimationTime > 0) {
                view.clearAnimation();
                // Elapsed time modulo one turn gives progress in the current turn. For example,
                // 1300 ms elapsed gives 300, so the animation runs from 216 degrees to 360 over
                // the remaining 200 ms.
                long pastAnimTime = (System.currentTimeMillis() - latestAnimationTime) % 500;
                // A remainder of exactly 0 means the icon is already upright, so only the clear is
                // needed.
                if (pastAnimTime > 0) {
                    RotateAnimation animation = new RotateAnimation(360 * pastAnimTime / 500f, 360,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(500 - pastAnimTime);
                    view.startAnimation(animation);
                }
                // Resetting to 0 makes later non-refreshing calls skip this branch.
                latestAnimationTime = 0;
            }
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener() {
        // Every branch reapplies refreshViewOffset to the button. The mask layer follows the
        // swipe: at position 0 it moves left by the scrolled pixels, at position 1 and beyond it
        // rests one screen width to the left, at -1 it slides in from the right, and below -1 it
        // sits one screen width to the right.
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                if (position == -1) {
                    binding.refreshView.setTranslationX(refreshViewOffset);
                    binding.refreshViewMaskLayer.setTranslationX(screenWidth - positionOffsetPixels);
                } else if (position == 0) {
                    binding.refreshView.setTranslationX(refreshViewOffset);
                    binding.refreshViewMaskLayer.setTranslationX(-positionOffsetPixels);
                } else if (position < -1) {
                    binding.refreshView.setTranslationX(refreshViewOffset);
                    binding.refreshViewMaskLayer.setTranslationX(screenWidth);
                } else {
                    binding.refreshView.setTranslationX(refreshViewOffset);
                    binding.refreshViewMaskLayer.setTranslationX(-screenWidth);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            // Loads data only after the pager settles, so pages passed over mid-swipe do not start
            // loading; the page must be visible and an InitBehavior.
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

    @Override
    public void onFetchHeadlineCountComplete(int result, Throwable error) {
        if (result > 0) {
            isHeadlineAlreadyRefreshed = false;
            updateRefreshImage();
        }
        HeadlinesFragment headlineFragment = findHeadLineFragment();
        if (headlineFragment != null && headlineFragment.isVisible()) {
            headlineFragment.onFetchHeadlineCountComplete(result, error);
        }
    }

    @Override
    public void onRefreshHeadlineStart() {
        updateHeadlineRefresh();
        HeadlinesFragment headlineFragment = findHeadLineFragment();
        if (headlineFragment != null && headlineFragment.isVisible()) {
            headlineFragment.onRefreshHeadlineStart();
        }
    }

    @Override
    public void onRefreshHeadlineComplete(List<Entity> result, Throwable error) {
        if (!CollectionUtils.isEmpty(result)) {
            isHeadlineAlreadyRefreshed = true;
            updateRefreshImage();
        }
        updateHeadlineRefresh();
        HeadlinesFragment headlineFragment = findHeadLineFragment();
        if (headlineFragment != null && headlineFragment.isVisible()) {
            headlineFragment.onRefreshHeadlineComplete(result, error);
        }
    }

    @Override
    public void onRefreshHeadlineReset() {
        updateHeadlineRefresh();
        HeadlinesFragment headlineFragment = findHeadLineFragment();
        if (headlineFragment != null && headlineFragment.isVisible()) {
            headlineFragment.onRefreshHeadlineReset();
        }
    }

    /**
     * The follow-user callbacks only relay to the headline page when it exists and is visible;
     * nothing here changes.
     */
    @Override
    public void onFollowUserStart(String uid) {
        HeadlinesFragment headlineFragment = findHeadLineFragment();
        if (headlineFragment != null && headlineFragment.isVisible()) {
            headlineFragment.onFollowUserStart(uid);
        }
    }

    @Override
    public void onFollowUserComplete(String uid, Integer result, Throwable e) {
        HeadlinesFragment headlineFragment = findHeadLineFragment();
        if (headlineFragment != null && headlineFragment.isVisible()) {
            headlineFragment.onFollowUserComplete(uid, result, e);
        }
    }

    @Override
    public void onFollowUserReset(String uid) {
        HeadlinesFragment headlineFragment = findHeadLineFragment();
        if (headlineFragment != null && headlineFragment.isVisible()) {
            headlineFragment.onFollowUserReset(uid);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_view:
            case R.id.fab_refresh_view: {
                HeadlinesFragment headlineFragment = findHeadLineFragment();
                if (headlineFragment != null && headlineFragment.isVisible()) {
                    if (isHeadlineAlreadyRefreshed) {
                        headlineFragment.scrollToHeadLineTitle();
                    } else {
                        presenter.refreshHeadline(headlineFragment.findFirstFeedItem());
                        StatisticHelper.getInstance().recordRichListEvent("头条吧刷新");
                    }
                }
            }
            break;
            case R.id.float_headline_view: {
                HeadlinesFragment headlineFragment = findHeadLineFragment();
                if (headlineFragment != null && headlineFragment.isVisible()) {
                    headlineFragment.scrollToHeadLineTitle();
                }
            }
            break;
            case R.id.up_view: {
                HeadlinesFragment headlineFragment = findHeadLineFragment();
                if (headlineFragment != null && headlineFragment.isVisible()) {
                    headlineFragment.scrollToTop(true);
                }
            }
            break;
            default: {
            }
            break;
        }
    }

    public int getCurrentItem() {
        return binding.viewPager.getCurrentItem();
    }

    /**
     * Jumps without smooth scrolling and does nothing before the view exists; selectItem below
     * scrolls smoothly and assumes the binding is set.
     */
    @Override
    public void setCurrentItem(int page) {
        if (binding != null)
            binding.viewPager.setCurrentItem(page, false);
    }

    @Override
    public ViewPager getViewPager() {
        return binding.viewPager;
    }

    public void selectItem(int index) {
        binding.viewPager.setCurrentItem(index);
    }

    /**
     * Looks the page up by the tag getItemTag gives the title_headline id, so this returns null
     * when the list has no headline page; the cast assumes that page is a HeadlinesFragment.
     */
    @Nullable
    private HeadlinesFragment findHeadLineFragment() {
        return (HeadlinesFragment) getChildFragmentManager().findFragmentByTag(String.valueOf(R.string.title_headline));
    }

    /**
     * Passes the request to the current page only if it is a visible ScrollableFragment; otherwise
     * the call has no effect.
     */
    public void scrollToTop(boolean fastScroll) {
        Fragment fragment = getViewPagerFragment(binding.viewPager.getCurrentItem());
        if (fragment instanceof ScrollableFragment && fragment.isVisible()) {
            ((ScrollableFragment) fragment).scrollToTop(fastScroll);
        }
    }

    private class PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are built from their title id by MarketFragmentUtil. Headline and chosen pages
            // are treated as HeadlinesFragment and given the shared presenter, which
            // onActivityCreated repeats for restored pages.
            int titleRes = titleResList.get(position);
            Fragment fragment = MarketFragmentUtil.createFragmentWithTitleRes(titleRes);
            if (titleRes == R.string.title_headline ||
                    titleRes == R.string.title_chosen) {
                ((HeadlinesFragment) fragment).setPresenter(presenter);
            }
            return fragment;
        }

        @Override
        public String getItemTag(int position) {
            // The tag is the title resource id as a decimal string, the same form used by
            // onActivityCreated and findHeadLineFragment.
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

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager discard every page so the new mapping is rebuilt from
            // getItem.
            if (titleMappingChange){
                return POSITION_NONE;
            }

            return super.getItemPosition(object);
        }
    }

}
