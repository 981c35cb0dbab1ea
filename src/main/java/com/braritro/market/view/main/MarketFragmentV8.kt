/*
 * Builds a two-page pager in code, held by the child fragment manager; for each position the
 * adapter makes a DataListFragment on the address at that index of URLS and titles it from TITLES.
 */
package com.braritro.market.view.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.braritro.market.R

/** The market's pages of the app home: the apps and the games, each a list of the market (DataListFragment). */
class MarketFragmentV8 : Fragment() {
    lateinit var viewPager: ViewPager
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewPager = ViewPager(inflater.context)
        // FragmentPagerAdapter puts its fragments into the pager by its view id and names them
        // with it, so the pager needs one.
        viewPager.id = R.id.view_pager
        // Only the page in view is resumed; the others stay started.
        viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment = DataListFragment.newInstance(URLS[position])

            override fun getCount(): Int = URLS.size

            override fun getPageTitle(position: Int): CharSequence = getString(TITLES[position])
        }
        return viewPager
    }

    companion object {
        /**
         * URLS and TITLES are read by the same position, so they must keep equal length and order;
         * getCount counts URLS.
         */
        private val URLS = arrayOf("#/apk/list?apkType=apk", "#/apk/list?apkType=game")
        private val TITLES = intArrayOf(R.string.app_home_apps, R.string.app_home_games)
    }
}
