/*
 * Turns a tab title string resource id into a new fragment for that tab.
 * createFragmentWithTitleRes picks and builds the fragment, gives most of them an identity label,
 * then calls setPresenter. setPresenter attaches a presenter only for the category tab and the
 * three demo tabs. Both switches throw IllegalArgumentException for an id they do not list, so a
 * new title must be added to both.
 */
package com.braritro.market.view.main;

import androidx.fragment.app.Fragment;
import androidx.annotation.StringRes;

import com.braritro.market.R;
import com.braritro.market.view.base.BaseFragment;
import com.braritro.market.view.demo.DemoFragment;
import com.braritro.market.view.demo.DemoPresenter;
import com.braritro.market.view.dyhv8.MyDyhSubscribeFragment;

public class MarketFragmentUtil {
    public static Fragment createFragmentWithTitleRes(@StringRes int id) {
        BaseFragment fragment;

        switch (id) {
            case R.string.title_application:
                // The string argument differs per list tab; the application, game and album tabs
                // each pass their own value.
                fragment = AppListFragment.newInstance("1");
                fragment.setFragmentIdentity("应用");
                break;
            case R.string.title_game:
                fragment = AppListFragment.newInstance("2");
                fragment.setFragmentIdentity("游戏");
                break;
            case R.string.title_album:
                fragment = AlbumCardListFragment.newInstance("3");
                fragment.setFragmentIdentity("应用集");
                break;
            case R.string.title_category:
                fragment = MainCategoryFragment.newInstance();
                fragment.setFragmentIdentity("分类");
                break;
            case R.string.title_rank:
                fragment = RankFragment.newInstance();
                fragment.setFragmentIdentity("排行");
                break;
            case R.string.title_more:
                // The more, demo, group and subscription tabs are built without an identity label.
                fragment = MorePageFragment.newInstance();
                break;
            case R.string.title_headline:
            // The headline and chosen titles share one case and get the same fragment type and
            // label.
            case R.string.title_chosen:
                fragment = HeadlinesFragment.newInstance();
                fragment.setFragmentIdentity("头条");
                break;
            case R.string.title_new_app:
                fragment = DemoFragment.newInstance();
                break;
            case R.string.title_timeline:
                fragment = DemoFragment.newInstance();
                break;
            case R.string.title_dayline:
                fragment = DemoFragment.newInstance();
                break;
            case R.string.title_group:
                fragment = GroupFragment.newInstance();
                break;
            case R.string.title_dy:
                fragment = MyDyhSubscribeFragment.newInstance("V8_USER_DYH_SUBSCRIBE", "");
                break;
            default:
                throw new IllegalArgumentException("Unknown id: " + id);
        }

        // Runs after construction so the casts in setPresenter see the fragment type chosen by the
        // matching case above.
        setPresenter(fragment, id);

        return fragment;
    }

    /**
     * Each cast assumes the fragment was built for the same id by createFragmentWithTitleRes; a
     * fragment of another type for that id throws ClassCastException.
     */
    public static void setPresenter(Fragment fragment, @StringRes int id) {
        switch (id) {
            case R.string.title_application:
                break;
            case R.string.title_game:
                break;
            case R.string.title_album:
                break;
            case R.string.title_category:
                MainCategoryFragment f = (MainCategoryFragment) fragment;
                // The category fragment has no presenter of its own until this one is injected
                // here.
                f.setPresenter(new MainCategoryPresenter(f, "0"));
                break;
            case R.string.title_rank:
                break;
            case R.string.title_more:
                MorePageFragment morePage = (MorePageFragment) fragment;
                break;
            case R.string.title_headline:
                break;
            case R.string.title_chosen:
                break;
            case R.string.title_new_app:
                // Each of the three demo tabs gets its own new DemoPresenter bound to its
                // fragment, all with the same argument.
                DemoFragment newApps = (DemoFragment) fragment;
                newApps.setPresenter(new DemoPresenter(newApps, "1"));
                break;
            case R.string.title_timeline:
                DemoFragment timeline = (DemoFragment) fragment;
                timeline.setPresenter(new DemoPresenter(timeline, "1"));
                break;
            case R.string.title_dayline:
                DemoFragment dayline = (DemoFragment) fragment;
                dayline.setPresenter(new DemoPresenter(dayline, "1"));
                break;
            case R.string.title_group:
                break;
            case R.string.title_dy:
                break;
            default:
                throw new IllegalArgumentException("Unknown id: " + id);
        }
    }
}
