/*
 * Shows the categories held in the fragment's arguments, with the page that a subclass makes for
 * the selected one in a content frame. onCreateView lays them out either as a tab strip above the
 * frame or as a scrolling column of text items to its left, and both route a pick to showCategory.
 * showCategory records selectedIndex, recolours the column items and swaps the child fragment in
 * the frame. The selected index comes from saved state or the arguments and is saved back, so
 * after recreation the page the child manager restores is kept and only the marks are redrawn.
 */
package com.braritro.market.view.product

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.model.Entity
import com.braritro.market.util.DisplayUtils
import com.braritro.market.view.base.BaseFragment
import com.google.android.material.tabs.TabLayout

/**
 * A page of categories (the entities handed to it) with the page of the chosen one beside them:
 * the categories as tabs over the page, or as a column on its left. Subclasses make each
 * category's page (createFragment).
 */
abstract class BaseLeftCategoryFragment : BaseFragment() {

    /**
     * Changes only in showCategory, which ignores indices outside the list.
     */
    private var selectedIndex = 0
    /**
     * Filled only in column mode; with tabs it stays empty, so markSelected does nothing and the
     * TabLayout marks the selection itself.
     */
    private val categoryViews = mutableListOf<TextView>()

    /**
     * Read from the arguments again on each access; with no list under KEY_LIST it is empty, so no
     * tabs or items are made and showCategory returns at once.
     */
    private val categories: List<Entity>
        get() = requireArguments().getParcelableArrayList<Entity>(KEY_LIST).orEmpty()

    /** Whether the categories are tabs over the page (else a column on its left). */
    open fun useTabLayout(): Boolean = true

    /** The page of a category. */
    abstract fun createFragment(data: Entity): Fragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Saved state wins over the arguments, so the category picked before recreation is kept; a
        // key missing from the Bundle gives 0.
        selectedIndex = savedInstanceState?.getInt(KEY_INDEX) ?: requireArguments().getInt(KEY_INDEX)
        val context = inflater.context
        val content = FrameLayout(context).apply { id = R.id.category_content }
        val root = LinearLayout(context)
        if (useTabLayout()) {
            root.orientation = LinearLayout.VERTICAL
            val tabs = TabLayout(context)
            // Tabs are added unselected, and the start tab is selected before the listener is
            // attached, so no page is shown from here; an index out of range selects no tab.
            categories.forEach { tabs.addTab(tabs.newTab().setText(it.title), false) }
            tabs.getTabAt(selectedIndex)?.select()
            tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) = showCategory(tab.position)
                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
            root.addView(tabs, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // Height 0 with weight 1 lets the frame take the height the tabs leave.
            root.addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        } else {
            root.orientation = LinearLayout.HORIZONTAL
            val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            // onCreateView runs again when the view is recreated; without this the old items would
            // stay in the list and be recoloured.
            categoryViews.clear()
            categories.forEachIndexed { index, entity ->
                val item = TextView(context).apply {
                    text = entity.title
                    gravity = Gravity.CENTER
                    minHeight = DisplayUtils.dp2px(context, 48f)
                    setOnClickListener { showCategory(index) }
                }
                categoryViews.add(item)
                column.addView(item, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
            // The column is 96dp wide and scrolls when its items don't fit; the frame takes the
            // rest of the width by weight.
            root.addView(ScrollView(context).apply { addView(column) }, LinearLayout.LayoutParams(DisplayUtils.dp2px(context, 96f), ViewGroup.LayoutParams.MATCH_PARENT))
            root.addView(content, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On first creation the start page is made; after a restore the child FragmentManager
        // brings its fragment back, and showCategory here would replace it with a new one.
        if (savedInstanceState == null) showCategory(selectedIndex) else markSelected()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_INDEX, selectedIndex)
    }

    /**
     * An index such as -1 or one past the end leaves the selection and the page as they are.
     */
    private fun showCategory(index: Int) {
        val category = categories.getOrNull(index) ?: return
        selectedIndex = index
        markSelected()
        // Each pick makes a new page through createFragment, even a second tap on the same item,
        // and replace removes the previous one.
        childFragmentManager.beginTransaction().replace(R.id.category_content, createFragment(category)).commit()
    }

    private fun markSelected() {
        categoryViews.forEachIndexed { index, view ->
            view.isSelected = index == selectedIndex
            view.setTextColor(if (index == selectedIndex) ThemeManager.getInstance().colorAccent else ThemeManager.getInstance().textColorPrimary)
        }
    }

    companion object {
        private const val KEY_LIST = "CATEGORY_LIST"
        private const val KEY_INDEX = "CATEGORY_INDEX"

        /** The arguments of a page of these categories that starts on the one at index. */
        @JvmStatic
        fun createArguments(list: List<Entity>, index: Int): Bundle = Bundle().apply {
            // Copied into an ArrayList because the Bundle stores only that type; KEY_INDEX is also
            // the key of the saved state.
            putParcelableArrayList(KEY_LIST, ArrayList(list))
            putInt(KEY_INDEX, index)
        }
    }
}
