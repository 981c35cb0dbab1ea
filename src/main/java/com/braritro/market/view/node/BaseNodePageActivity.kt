package com.braritro.market.view.node

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.braritro.market.R
import com.braritro.market.model.ConfigPage
import com.braritro.market.view.feedv8.FeedBaseActivity
import com.google.android.material.tabs.TabLayout
import node.NodeActivityBehavior

/**
 * The page of a node (an event...): a header (the node's background view and a toolbar with the
 * node's content), the node's tabs with their pages, and the node's fragment, which installs them
 * (NodeActivityBehavior).
 */
open class BaseNodePageActivity : FeedBaseActivity(), NodeActivityBehavior {
    lateinit var binding: NodePageBinding
        private set
    private var customHeader = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.node_page)
        binding = NodePageBinding(findViewById<View>(R.id.node_page_root)!!)
        binding.toolbar.setNavigationOnClickListener { finish() }
    }

    /** Whether the node draws its own header (its background view) instead of the plain title bar. */
    fun setCustomHeaderEnabled(enabled: Boolean) {
        customHeader = enabled
    }

    fun setHeaderBackground(drawable: Drawable) {
        binding.header.background = drawable
    }

    fun setHeaderHeight(height: Int) {
        binding.header.layoutParams = binding.header.layoutParams.also { it.height = height }
    }

    override fun installBackgroundView(view: View) {
        binding.backgroundContainer.removeAllViews()
        if (customHeader) binding.backgroundContainer.addView(view)
    }

    override fun installToolbarContentView(view: View) {
        binding.toolbarContent.removeAllViews()
        binding.toolbarContent.addView(view)
    }

    override fun installTabPages(pages: List<ConfigPage>, selected: Int, factory: (ConfigPage) -> Fragment,
                                 listener: ViewPager.OnPageChangeListener?) {
        binding.tabPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = pages.size

            override fun getItem(position: Int) = factory(pages[position])

            override fun getPageTitle(position: Int): CharSequence? = pages[position].title
        }
        binding.tabLayout.setupWithViewPager(binding.tabPager)
        listener?.let { binding.tabPager.addOnPageChangeListener(it) }
        binding.tabPager.currentItem = selected.coerceAtLeast(0)
    }
}

/** The views of a node page (node_page). */
class NodePageBinding(val root: View) {
    val header: FrameLayout = root.findViewById(R.id.node_header)!!
    val backgroundContainer: FrameLayout = root.findViewById(R.id.node_background)!!
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)!!
    val toolbarContent: FrameLayout = root.findViewById(R.id.node_toolbar_content)!!
    val tabLayout: NodeTabLayout = root.findViewById(R.id.tab_layout)!!
    val content: FrameLayout = root.findViewById(R.id.node_content)!!
    val tabPager: ViewPager = root.findViewById(R.id.tab_pager)!!
    val appendView: FrameLayout = root.findViewById(R.id.append_view)!!
}

/** The tabs of a node page, which a node without tabs hides. */
class NodeTabLayout(context: Context, attrs: AttributeSet?) : TabLayout(context, attrs) {
    fun hide() {
        visibility = View.GONE
    }
}
