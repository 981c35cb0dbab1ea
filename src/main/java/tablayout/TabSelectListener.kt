package tablayout

import com.flyco.tablayout.listener.OnTabSelectListener

/** Hears a tab strip's selections under the newer screens' names (a SlidingTabLayout's listener). */
interface TabSelectListener : OnTabSelectListener {
    fun onTabSelected(position: Int)

    fun onTabReselected(position: Int)

    override fun onTabSelect(position: Int) = onTabSelected(position)

    override fun onTabReselect(position: Int) = onTabReselected(position)
}
