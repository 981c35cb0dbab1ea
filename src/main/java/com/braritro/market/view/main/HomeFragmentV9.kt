/*
 * Builds a tab strip over a pager in code, then asks the API for config pages once the view
 * exists. Pages with an empty or null url are dropped, and the rest become tabs. Index and
 * headline urls open MainV8ListFragment, and any other url opens DataListFragment with its url and
 * title. The pager field lives only from onCreateView to onDestroyView, and the request is
 * cancelled in onDestroyView. getFragmentAt finds a child fragment by the same tag that the
 * adapter's getItemTag gives.
 */
package com.braritro.market.view.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.braritro.market.R
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.ConfigPage
import com.braritro.market.util.RxUtils
import com.braritro.market.util.ViewPagerHost
import com.braritro.market.view.base.FragmentStatePagerAdapter
import com.braritro.market.view.cardlist.MainV8ListFragment
import com.braritro.market.widget.ToastUtils
import com.braritro.market.widget.slidr.ScrollStateViewPager
import com.google.android.material.tabs.TabLayout
import rx.Subscription

/**
 * The home page of MainFragment: the user's config pages (v6/main/configPages) as tabs over a
 * pager, the main index and headline pages as the home list (MainV8ListFragment), the others as
 * config page lists.
 */
class HomeFragmentV9 : ViewPagerHost.ViewPagerHostFragment() {

    /**
     * Null before onCreateView and after onDestroyView; showPages and getFragmentAt then return
     * early.
     */
    private var pager: ScrollStateViewPager? = null
    private var subscription: Subscription? = null

    /** The pages shown as tabs (null until they are loaded). */
    var pages: List<ConfigPage>? = null
        private set

    override val viewPager: ViewPager? get() = pager

    /** The index of the page shown. */
    val currentPageIndex: Int get() = pager?.currentItem ?: 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val tabs = TabLayout(context)
        val pager = ScrollStateViewPager(context).apply { id = R.id.home_v9_pager }
        this.pager = pager
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(tabs, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // A height of 0 with weight 1 lets the pager take all the height left below the tabs.
            addView(pager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            // The tab titles come from getPageTitle once showPages sets the adapter; until then
            // there are no tabs.
            tabs.setupWithViewPager(pager)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Errors show a toast. For example, five pages of which one has the url "" give four tabs.
        subscription = ApiManager.getInstance().getConfigPages(false)
            .map(RxUtils.checkResultToData<List<ConfigPage>>())
            .compose(RxUtils.applyIOSchedulers<List<ConfigPage>>())
            .subscribe({ list -> showPages(list.filter { !it.url.isNullOrEmpty() }) }, { ToastUtils.showError(activity, it) })
    }

    override fun onDestroyView() {
        // Cancelled before the pager is cleared, so no result arrives for a destroyed view.
        subscription?.unsubscribe()
        pager = null
        super.onDestroyView()
    }

    private fun showPages(list: List<ConfigPage>) {
        // A result that arrives with no pager is dropped, and pages keeps its old value.
        val pager = pager ?: return
        pages = list
        pager.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                val page = list[position]
                return if (page.url == "/main/index" || page.url == "/main/headline") MainV8ListFragment.newInstance()
                else DataListFragment.newInstance(page.url, page.title)
            }

            // Tagged by url, which is the tag that getFragmentAt looks up.
            override fun getItemTag(position: Int): String = list[position].url ?: position.toString()

            override fun getCount(): Int = list.size

            override fun getPageTitle(position: Int): CharSequence? = list[position].title
        }
    }

    /** The page at the index, when it was made. */
    fun getFragmentAt(index: Int): Fragment? {
        val adapter = pager?.adapter as? FragmentStatePagerAdapter ?: return null
        // An index outside the page count returns null; with three pages, index 3 gives null.
        if (index !in 0 until adapter.count) return null
        // Null when the pager has not made the fragment at that index yet.
        return childFragmentManager.findFragmentByTag(adapter.getItemTag(index))
    }

    companion object {
        @JvmStatic
        fun newInstance() = HomeFragmentV9()
    }
}
