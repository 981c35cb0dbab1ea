/*
 * Robolectric test of the bindPager extension, which is expected to link a TabLayout and a
 * ViewPager so that each follows the other's selected position.
 */
package com.braritro.market.extend

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.braritro.market.R
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NodeExtendsTest {

    /** Tabs bound to a pager follow its page, and a tapped tab turns the pager to its page. */
    @Test
    fun boundTabsAndPagerFollowEachOther() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val pager = ViewPager(context)
        // Each page is a plain view that is its own key, so isViewFromObject compares identity.
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = 3
            override fun isViewFromObject(view: View, item: Any) = view === item
            override fun instantiateItem(container: ViewGroup, position: Int): Any = View(context).also { container.addView(it) }
            override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
        }
        val tabs = TabLayout(context)
        // Three tabs for three pages, so tab and page positions line up.
        repeat(3) { tabs.addTab(tabs.newTab().setText("tab $it")) }
        tabs.bindPager(pager)

        pager.currentItem = 1
        assertEquals(1, tabs.selectedTabPosition)
        // Selecting a tab in code is enough; the pager is expected to follow without any touch
        // event.
        tabs.getTabAt(2)!!.select()
        assertEquals(2, pager.currentItem)
    }
}
