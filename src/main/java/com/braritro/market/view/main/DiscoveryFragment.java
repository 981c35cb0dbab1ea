/*
 * Hosts the four discovery tabs (app forum, discovery channel, wallpapers, topics) in a ViewPager
 * driven by a state pager adapter. The tab order comes from titleResList, whose string resource
 * ids also serve as fragment tags and as switch keys in newFragment and setPresenter. When a page
 * is created or restored, setPresenter gives it a presenter. Once paging goes idle, the visible
 * page starts loading through InitBehavior. An EventBus subscription and double-clicks on a tab
 * both move the pager, and a one-time tooltip can point at a tab.
 */
package com.braritro.market.view.main;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.databinding.DataBindingUtil;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braritro.market.R;
import com.braritro.market.app.InitBehavior;
import com.braritro.market.databinding.DiscoveryBinding;
import com.braritro.market.event.PageChangeEnevt;
import com.braritro.market.manager.StatisticHelper;
import com.braritro.market.util.LogUtils;
import com.braritro.market.util.ThemeUtils;
import com.braritro.market.util.TipsUtil;
import com.braritro.market.util.ViewUtil;
import com.braritro.market.view.base.BaseFragment;
import com.braritro.market.view.base.FragmentStatePagerAdapter;
import com.braritro.market.view.base.refresh.ScrollableFragment;
import com.braritro.market.view.base.refresh.ViewPagerFragment;
import com.braritro.market.view.feed.TopicListFragment;
import com.braritro.market.view.wallpaper.WallpaperListFragment;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoveryFragment extends BaseFragment implements ScrollableFragment, ViewPagerFragment{

    /**
     * Bundle key for the current page, written in onSaveInstanceState and read in
     * onActivityCreated.
     */
    private static final String KEY_PAGE_INDEX = "PAGE_INDEX";

    private DiscoveryBinding binding;
    private PagerAdapter adapter;
    /**
     * Order sets the tab order; each entry is a string resource id reused as page title, fragment
     * tag and fragment-type key.
     */
    private ArrayList<Integer> titleResList;
    /**
     * Set after the first tooltip, so this instance shows it only once.
     */
    private boolean isShowed;

    public DiscoveryFragment() {
        // Required empty public constructor
    }

    public static DiscoveryFragment newInstance() {
        Bundle args = new Bundle();
        DiscoveryFragment fragment = new DiscoveryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.discovery, container, false);
        ThemeUtils.setTabLayoutItemColor(binding.tabs);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts on page 0 unless a saved page index exists.
        int pageIndex = 0;
        if (savedInstanceState != null) {
            pageIndex = savedInstanceState.getInt(KEY_PAGE_INDEX, 0);
        }

        // Built only once, so a later onActivityCreated on the same instance keeps the same list
        // and tags.
        if (null == titleResList) {
            titleResList = new ArrayList<>();
            titleResList.add(R.string.str_discovery_app_forum);//应用吧
            titleResList.add(R.string.str_discovery_channel);//发现
            titleResList.add(R.string.str_coolapker_wallpaper);//酷图
            titleResList.add(R.string.title_group_topic);//话题
        }

        adapter = new PagerAdapter(getChildFragmentManager());
        binding.viewPager.setAdapter(adapter);
        binding.viewPager.setCurrentItem(pageIndex);
        binding.viewPager.addOnPageChangeListener(onPageChangeListener());
        binding.tabs.setupWithViewPager(binding.viewPager);

        // Child fragments that the fragment manager restores do not go through getItem, so they
        // never get a presenter that way; each is found by its tag (the resource id as a string,
        // from getItemTag) and gets one again here.
        if (null != savedInstanceState) {
            for (int i = 0; i < titleResList.size(); i++) {
                Integer resId = titleResList.get(i);
                Fragment fragment = getChildFragmentManager().findFragmentByTag(String.valueOf(resId));
                if (fragment != null) {
                    LogUtils.d("Reset entityListpresenter: %s, %s", fragment.getClass().getSimpleName(), getString(resId));
                    setPresenter(fragment, i);
                }
            }
        }

        // Guarded because register throws if this object is already subscribed, which can happen
        // when onActivityCreated runs again before onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Posted to the root view's queue so the tab views made by setupWithViewPager exist before
        // listeners are attached.
        binding.getRoot().post(new Runnable() {
            @Override
            public void run() {
                setTabLayoutDoubleClickListener();
            }
        });


        // Records a statistics event for each newly selected tab.
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                StatisticHelper.getInstance().recordMainTabEvent(titleResList.get(position));
            }
        });

        // The first tab is recorded here, because setCurrentItem ran before this listener was
        // added and never reached it.
        StatisticHelper.getInstance()
                .recordMainTabEvent(titleResList.get(binding.viewPager.getCurrentItem()));
    }

    private void setTabLayoutDoubleClickListener() {
        ViewUtil.setChildViewDoubleClickListener(binding.tabs.getChildAt(0), new ViewUtil.OnDoubleClickListener() {
            @Override
            public boolean onDoubleClick(View v) {
                // The tapped view's position among its siblings in the tab strip equals its page
                // index.
                int index = ((ViewGroup) v.getParent()).indexOfChild(v);
                boolean isScroll = false;
                // Scrolls only when the tapped tab is already the current page and the pager is
                // idle; the return value reports whether the double-click was used.
                if (binding.viewPager.getCurrentItem() == index
                        && binding.viewPager.getCurrentState() == ViewPager.SCROLL_STATE_IDLE) {
                    Fragment fragment = getViewPagerFragment(index);
                    if (fragment instanceof ScrollableFragment && fragment.isVisible()) {
                        ((ScrollableFragment) fragment).scrollToTop(true);
                        isScroll = true;
                    }
                }
                return isScroll;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageChangeEnevtChanged(PageChangeEnevt event) {
        // The event index is taken as a page position.
        binding.viewPager.setCurrentItem(event.getIndex());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // binding is null if the view was never created.
        if (binding != null) {
            outState.putInt(KEY_PAGE_INDEX, binding.viewPager.getCurrentItem());
        }
    }

    /**
     * Builds pages through newFragment and tags each with its title resource id, so restored pages
     * can be found by tag.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // New pages get their presenter right after creation; restored pages get it in
            // onActivityCreated.
            Fragment fragment = newFragment(position);
            setPresenter(fragment, position);
            return fragment;
        }

        @Override
        public String getItemTag(int position) {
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
     * Maps the title resource id at the position to a new fragment and sets its identity name. An
     * id with no case throws IllegalArgumentException.
     */
    private Fragment newFragment(int position) {
        int titleRes = titleResList.get(position);
        BaseFragment fragment;
        switch (titleRes) {
            case R.string.str_coolapker_wallpaper:
                fragment = WallpaperListFragment.newInstance();
                fragment.setFragmentIdentity("酷图");
                break;
            case R.string.str_discovery_app_forum:
                fragment = AppForumListFragment.newInstance();
                fragment.setFragmentIdentity("应用吧");
                break;
            case R.string.str_discovery_channel:
                fragment = DiscoveryListFragment.newInstance();
                fragment.setFragmentIdentity("发现");
                break;
            case R.string.title_group_topic:
                fragment = TopicListFragment.newInstance();
                fragment.setFragmentIdentity("话题");
                break;
            default:
                fragment = null;
                break;
        }
        if (null == fragment) {
            throw new IllegalArgumentException("error !!!");
        }
        return fragment;
    }

    /**
     * Only the discovery channel page gets a presenter, a DiscoveryListPresenter bound to that
     * page; the cast holds because newFragment creates a DiscoveryListFragment for that id.
     */
    private void setPresenter(Fragment fragment, int position) {
        int titleRes = titleResList.get(position);
        switch (titleRes) {
            case R.string.str_discovery_channel:
                DiscoveryListFragment listFragment = (DiscoveryListFragment) fragment;
                listFragment.setPresenter(new DiscoveryListPresenter(listFragment));
                break;
            default:
                break;
        }
    }

    public Fragment getViewPagerFragment(int position) {
        // instantiateItem returns the fragment already at this position, or creates it through
        // getItem.
        return (Fragment) adapter.instantiateItem(binding.viewPager, position);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is SCROLL_STATE_IDLE: once paging settles, a visible page that
                // implements InitBehavior gets initData, which runs again on every settle.
                if (state == 0) {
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
    public void scrollToTop(boolean fastScroll) {
        // Only the current page is scrolled, and only if it is visible and scrollable.
        Fragment fragment = getViewPagerFragment(binding.viewPager.getCurrentItem());
        if (fragment instanceof ScrollableFragment && fragment.isVisible()) {
            ((ScrollableFragment) fragment).scrollToTop(fastScroll);
        }
    }

    /**
     * The visibility argument only decides whether the tooltip is shown; it never changes the tab
     * view. The tooltip appears once per instance, anchored under the tab at index.
     */
    public void setTipViewVisibility(int visibility, int index) {
        TabLayout.Tab tab = binding.tabs.getTabAt(index);
        // The tab's view is only reachable through reflection
        Field f = null;
        try {
            f = TabLayout.Tab.class.getDeclaredField("mView");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        f.setAccessible(true);
        View view = null;
        try {
            view = (View) f.get(tab);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (!isShowed && visibility == View.VISIBLE) {
            TipsUtil.tipSign("TIP_TAB_COOLPIC_SHOW", true);

            final View finalView = view;
            // Posted so the anchor view is laid out before the tooltip measures it.
            binding.tabs.post(new Runnable() {
                @Override
                public void run() {
                    // The text tells the user to double-click the tab to return to the top, which
                    // matches the double-click listener. The tooltip becomes active after 1000 ms,
                    // closes on any touch or after 2000 ms, and is no wider than the screen.
                    Tooltip.make(
                            getActivity(),
                            new Tooltip.Builder()
                                    .anchor(finalView, Tooltip.Gravity.BOTTOM)
                                    .closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE_CONSUME, 2000)
                                    .text("双击这里回顶部并刷新")
                                    .withStyleId(R.style.ToolTipLayoutCustomStyle)
                                    .fitToScreen(true)
                                    .activateDelay(1000)
                                    .maxWidth(getResources().getDisplayMetrics().widthPixels)
                                    .withArrow(true)
                                    .build()
                    ).show();
                }
            });
            isShowed = true;
        }
    }

    @Override
    public void setCurrentItem(int page) {
        // Jumps without animation; the call is ignored before the view exists.
        if (binding != null) {
            binding.viewPager.setCurrentItem(page, false);
        }
    }

    @Override
    public ViewPager getViewPager() {
        return binding.viewPager;
    }
}
