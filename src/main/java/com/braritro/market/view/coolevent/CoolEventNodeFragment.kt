/*
 * Drives a node page whose host activity supplies the header, toolbar and tab pager, while this
 * fragment's own view is an empty Space. onCreate stores the event from the "MODEL" argument, or
 * the one saved under "event", in the view model. onActivityCreated reads the event back and calls
 * setupEvent, which installs the header part and toolbar content through the host and posts tab
 * setup to the main thread. The host must be both a NodeActivityBehavior and a
 * BaseNodePageActivity, since both getters cast activity. Pausing marks the data stale, so the
 * next resume reloads it.
 */
package com.braritro.market.view.coolevent

import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Space
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.ViewPager
import com.braritro.market.R
import com.braritro.market.extend.doOnPause
import com.braritro.market.extend.doOnResume
import com.braritro.market.model.Entity
import com.braritro.market.model.Event
import com.braritro.market.view.base.BaseFragment
import com.braritro.market.view.main.DataListFragment
import com.braritro.market.view.node.BaseNodePageActivity
import databinding.ToolbarContentBinding
import dimen.dp
import imagecache.ImageCacheStrategy
import imageload.ImageLoader
import node.NodeActivityBehavior
import node.NodeFragment
import com.braritro.market.ThemeManager
import tracker.PageTracker

@StabilityInferred(parameters = 0)
class CoolEventNodeFragment : BaseFragment(), NodeFragment {

    /**
     * Created on first access, which happens in onCreate, so the fragment must already be attached
     * to an activity.
     */
    private val viewModel: CoolEventViewModel by lazy {
        CoolEventViewModel.obtain(requireActivity() as AppCompatActivity)
    }

    private lateinit var binding: ToolbarContentBinding
    private val nodeBehavior: NodeActivityBehavior
        get() = activity as NodeActivityBehavior
    private val nodeActivity: BaseNodePageActivity
        get() = activity as BaseNodePageActivity

    /**
     * Stays null until setupEvent runs, so applyInsets does nothing before then.
     */
    private var headerPart: CoolEventNodeHeaderViewPart? = null

    private fun inflateToolbarContent(event: Event): View {
        binding =
            DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.toolbar_content, null, false)
        // The title and score are read from the view model, while the logo is read from the event
        // parameter.
        binding.titleView.text = viewModel.event.value?.title
        binding.scoreView.text = viewModel.scoreText.value
        binding.scoreViewContainer.visibility = View.VISIBLE
        ImageLoader.with(binding.logoView)
            .load(event.logo)
            .placeholder(R.drawable.ic_default_coolevent)
            .cacheStrategy(ImageCacheStrategy.DEFAULT)
            .into(binding.logoView)
        binding.root.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).also {
            it.leftMargin = 60.dp
            it.rightMargin = 60.dp
        }
        return binding.root
    }

    private fun setupEvent(event: Event) {
        val part = CoolEventNodeHeaderViewPart(this, viewModel).also {
            it.createView(LayoutInflater.from(activity), null)
            it.bindData(event)
            nodeBehavior.installBackgroundView(it.view)
            nodeBehavior.installToolbarContentView(inflateToolbarContent(event))
        }
        headerPart = part
        part.view.requestApplyInsets()
        nodeActivity.setHeaderBackground(ColorDrawable(ThemeManager.getAppTheme().colorPrimary))
        // Stays -1 when no tab's pageName matches selectedTab, and that value is passed to
        // installTabPages unchanged.
        val index = event.tabApiList.indexOfFirst { it.pageName == event.selectedTab }
        val behavior = nodeBehavior
        // Tab setup is posted, so it runs after this method returns, and the header height below
        // is set first.
        ThemeManager.getMainThreadHandler().post {
            if (event.tabApiList.isNotEmpty()) {
                behavior.installTabPages(
                    event.tabApiList,
                    index,
                    { DataListFragment.newInstance(it.url!!, it.title, it.subTitle) },
                    object : ViewPager.SimpleOnPageChangeListener() {
                        // Reports the selected tab's title to the page tracker, or an empty string
                        // when the title is null.
                        override fun onPageSelected(position: Int) {
                            super.onPageSelected(position)
                            val title = event.tabApiList[position].title
                            PageTracker.getInstance().setCurrentPage(title ?: "")
                        }
                    }
                )
            } else {
                // With no tabs, the pager is hidden and the content gets the theme background.
                // appendView is collapsed to zero height by reassigning its layout params, so the
                // change is applied.
                nodeActivity.binding.tabPager.visibility = View.GONE
                nodeActivity.binding.content
                    .background = ColorDrawable(ThemeManager.getAppTheme().contentBackgroundColor)
                nodeActivity.binding.appendView.layoutParams = nodeActivity.binding.appendView.layoutParams
                    .also { it.height = 0 }
            }
        }
        // A non-empty pic gives a 146dp header, and a null or empty pic gives 108dp.
        if (event.pic.isNullOrEmpty()) nodeActivity.setHeaderHeight(108.dp)
        else nodeActivity.setHeaderHeight(146.dp)
    }

    override fun applyInsets(inset: Rect) {
        headerPart?.applyWindowInsets(inset)
    }

    override fun onTranslationChanged(translationY: Float) {
    }

    override fun getData(): Entity = viewModel.event.value as Entity

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Setup waits until this point because it needs the host's views and the event that
        // onCreate stored.
        setupEvent(viewModel.event.value!!)
        nodeActivity.binding.tabLayout.hide()
    }

    @RequiresApi(22)
    override fun onCreate(savedInstanceState: Bundle?) {
        nodeActivity.setCustomHeaderEnabled(true)
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        val event = requireNotNull(requireArguments().getParcelable<Event>("MODEL"))

        viewModel.event.value = event
        // After recreation, the event saved by onSaveInstanceState replaces the argument's event.
        if (savedInstanceState != null)
            viewModel.event.value = savedInstanceState.getParcelable("event")

        // Mark the data as stale when leaving, and reload it on return.
        lifecycle.doOnPause {
            viewModel.isDataFresh.value = false
        }

        lifecycle.doOnResume {
            // A null flag counts as fresh, so no reload happens until a pause has set the flag to
            // false. The reload uses the argument event's id, or an empty string when the id is
            // null.
            if (viewModel.isDataFresh.value ?: true) return@doOnResume
            viewModel.loadEvent(event.id.orEmpty())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Returns an empty Space because every visible part is installed into the host activity.
        return Space(inflater.context)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("event", viewModel.event.value)
    }

    companion object {

        /**
         * The event is stored under "MODEL", which onCreate requires to be non-null.
         */
        fun newInstance(model: Event): CoolEventNodeFragment {
            return CoolEventNodeFragment().apply {
                val bundle = Bundle()
                bundle.putParcelable("MODEL", model)
                arguments = bundle
            }
        }

    }
}
