/*
 * Shows saved items as a tabbed screen with thirteen tabs, where a tab's index links its title,
 * its PAGE_ constant and its case in the two position switches. getFragmentItem builds each tab's
 * fragment, and setPresenter attaches a presenter whose type string picks which saved items it
 * loads. When the activity is recreated, onCreate finds the fragments already in the fragment
 * manager by their tab title tag and sets their presenters again, because presenters are only ever
 * assigned in code here.
 */
package com.braritro.market.view.collection

import androidx.fragment.app.Fragment
import android.os.Bundle

import com.braritro.market.R
import com.braritro.market.manager.DataManager
import com.braritro.market.model.Entity
import com.braritro.market.util.RxUtils
import com.braritro.market.view.base.TabActivity
import com.braritro.market.view.cardlist.EntityListFragment
import com.braritro.market.view.demo.DemoFragment
import com.braritro.market.view.dyhv8.DyhArticleListFragment
import com.braritro.market.view.feed.FeedListFragment
import com.braritro.market.view.main.AlbumListFragment

import rx.Observable

class FavoriteActivity : TabActivity(){
    companion object {
        /**
         * Intent key for the tab to open first. Without it, the tab opens at position 0, the "all"
         * tab.
         */
        const val EXTRA_PAGE_INDEX = "PAGE_INDEX"

        const val PAGE_ALL = 0
        const val PAGE_FEED = 1
        const val PAGE_COMMENT = 2
        const val PAGE_FEED_ARTICLE = 3
        const val PAGE_ALBUMS = 4
        const val PAGE_ANSWER = 5
        const val PAGE_QUESTION = 6
        const val PAGE_COOL_PIC = 7
        const val PAGE_LINK = 8
        const val PAGE_ARTICLE = 9
        const val PAGE_APPS = 10
        const val PAGE_GAMES = 11
        const val PAGE_DISCOVERY = 12

    }
    /**
     * Array index is the tab position, so reordering titles must be matched in getFragmentItem,
     * setPresenter and the PAGE_ constants.
     */
    override fun onCreateTabs(): Array<out String?> {
        return arrayOf(
                getString(R.string.str_collection_all),                  //0
                getString(R.string.str_collection_feed),                 //1
                getString(R.string.str_collection_comment),              //2
                getString(R.string.str_collection_feed_article),         //3
                getString(R.string.str_collection_album),                //4

                getString(R.string.str_title_answer),                    //5
                getString(R.string.str_title_question),                  //6
                getString(R.string.str_collection_cool_pic),             //7
                getString(R.string.str_title_link),                      //8
                getString(R.string.str_title_sub_article),               //9

                getString(R.string.str_collection_app),                  //10
                getString(R.string.str_collection_game),                 //11
                getString(R.string.str_collection_discovery))            //12
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The index is passed to the pager without any range check here.
        val pageIndex = intent.getIntExtra(EXTRA_PAGE_INDEX, 0)
        viewPager.currentItem = pageIndex
        toolbar.setTitle(R.string.title_collections)

        // A non-null state means the activity is being recreated, so the previous fragments may
        // still exist without presenters.
        if (savedInstanceState != null) {
            for (i in tabTitles.indices) {
                // Tags are the tab titles (see getFragmentItemTag), so two tabs with identical
                // title text would resolve to the same fragment.
                val fragmentByTag = supportFragmentManager.findFragmentByTag(tabTitles[i])
                if (fragmentByTag != null) {
                    setPresenter(fragmentByTag, i)
                }
            }
        }
    }

    override fun getFragmentItem(position: Int): Fragment {
        val fragment = when (position) {
            0 -> FavoriteFragment.newInstance()
            // These positions share one fragment class and differ only by the type string each
            // gets in setPresenter.
            1, 2, 3, 5, 6, 8, 12 -> FeedListFragment.newInstance()
            4-> AlbumListFragment.newInstance()
            7 -> FavoritePictureFragment.newInstance()
            9-> DyhArticleListFragment.newInstance("favoriteList")
            10, 11 -> DemoFragment.newInstance()
            else -> throw RuntimeException("Unknown position: $position")
        }
        // setPresenter casts by position, so the fragment class chosen above must match its case
        // there, or the cast throws ClassCastException.
        setPresenter(fragment, position)
        return fragment
    }

    override fun getFragmentItemTag(position: Int): String? {
        return tabTitles[position]
    }

    private fun setPresenter(fragment: Fragment, position: Int) {
        when (position) {
            0 -> (fragment as FavoriteFragment).presenter = FavoritePresenter(fragment, null)
            1 -> (fragment as FeedListFragment).presenter = FavoriteFeedPresenter(fragment, "feed")
            2 -> (fragment as FeedListFragment).presenter = FavoriteFeedPresenter(fragment, "comment")
            3 -> (fragment as FeedListFragment).presenter = FavoriteFeedPresenter(fragment, "feedArticle")
            4 -> (fragment as AlbumListFragment).presenter = FavoriteAlbumPresenter(fragment, "album")
            5 -> (fragment as FeedListFragment).presenter = FavoriteFeedPresenter(fragment, "answer")
            6 -> (fragment as FeedListFragment).presenter = FavoriteFeedPresenter(fragment, "question")
            // Positions 7 and 9 get no presenter. The picture tab loads through its own
            // onCreateRequest, and the article tab is created with its "favoriteList" argument.
            7 -> {
            }
            8 -> (fragment as FeedListFragment).presenter = FavoriteFeedPresenter(fragment, "url")
            9 -> {
            }
            10 -> (fragment as DemoFragment).presenter = FavoriteApkPresenter(fragment, "apk")
            11 -> (fragment as DemoFragment).presenter = FavoriteApkPresenter(fragment, "game")
            12 -> (fragment as FeedListFragment).presenter = FavoriteFeedPresenter(fragment, "discovery")
            else -> throw RuntimeException("Unknown position: $position")
        }
    }

    /**
     * Lists saved pictures by requesting the "picture" favorite type straight from DataManager
     * instead of through a presenter.
     */
    class FavoritePictureFragment : EntityListFragment() {
        companion object {
            fun newInstance():FavoritePictureFragment {
                return FavoritePictureFragment()
            }
        }
        /**
         * Sends the page number plus the ids of the first and last entities already shown, each
         * null when the list is empty, then unwraps the response with apiCommonToData.
         */
        override fun onCreateRequest(isRefresh: Boolean, page: Int): Observable<List<Entity>> {
            return DataManager.getInstance().getFavoriteList(
                    "picture",
                    page,
                    findFirstEntity()?.entityId,
                    findLastEntity()?.entityId).compose(RxUtils.apiCommonToData())
        }
    }
}
