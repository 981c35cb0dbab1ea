/*
 * Drives a blurred image header behind the home list feed on the main screen, and switches the
 * screen into a "background mode" while that header shows. Each update finds the first image card
 * of the home list, turns its position into ScrollOffsetData, and uses it to move an image
 * switcher and two status-bar views and to set the search header's blur. List scrolls, the pager
 * settling, and pager swipes all start this work; swipes also slide the views sideways.
 * homePageIndex, refreshed whenever the home fragment resumes, picks out the home page, and
 * lastBackgroundMode makes sure the visibility and activity changes run only when the mode flips.
 */
package com.braritro.market.view.main.complex

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageSwitcher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.BarUtils
import com.braritro.market.ThemeManager
import com.braritro.market.extend.parseSpacing
import com.braritro.market.util.FragmentViewEventBinder
import com.braritro.market.util.PageChangeListener
import com.braritro.market.util.StatusBarUtils
import com.braritro.market.view.cardlist.MainV8ListFragment
import com.braritro.market.view.cardlist.divider.DividerDefaults
import com.braritro.market.view.main.HomeFragmentV9
import com.braritro.market.view.main.MainActivity
import com.braritro.market.view.main.MainFragment
import com.braritro.market.view.main.MainViewModel
import com.braritro.market.view.main.navigation.PageName
import com.braritro.market.view.main.navigation.PageNameUtils
import com.braritro.market.viewholder.ImageListCardViewHolder
import com.braritro.market.widget.SearchAppHeader
import java.util.concurrent.atomic.AtomicBoolean

class MainBlurBackgroundCallback(
    private val mainFragment: MainFragment
) : PageChangeListener, View.OnLayoutChangeListener {

    /**
     * lazy holds off reading the fragment's binding and view model until first use, so building
     * this object does not touch them.
     */
    private val eventBinder: Lazy<FragmentViewEventBinder> = lazy { mainFragment.eventBinder }
    private val searchHeader: Lazy<SearchAppHeader> = lazy { mainFragment.binding.searchHeader }
    private val imageSwitcher: Lazy<ImageSwitcher> = lazy { mainFragment.binding.imageSwitcher }
    private val statusBarBackground: Lazy<View> =
        lazy { mainFragment.binding.statusBarBackground }
    private val statusBarCover: Lazy<View> = lazy { mainFragment.binding.statusBarCover }
    private val mainViewModel: Lazy<MainViewModel> = lazy { mainFragment.mainViewModel }

    /**
     * -1 means not yet resolved; once set from the first card it stays fixed for the life of this
     * object.
     */
    private var cachedSpacing: Int = -1
    /**
     * getAndSet flips the flag in a single step, so initViews runs on the first update only.
     */
    private val firstUpdate = AtomicBoolean(true)
    /**
     * Stays -1 until a home page is found; pager positions are never -1 or -2, so swipes then
     * always take the exit branch of onPageScrolled.
     */
    private var homePageIndex = -1
    /**
     * Starts null, which differs from both true and false, so the first update always applies a
     * background mode.
     */
    private var lastBackgroundMode: Boolean? = null

    init {
        // The true flag makes the callbacks also fire for fragments nested under the child
        // fragments.
        mainFragment.childFragmentManager.registerFragmentLifecycleCallbacks(
            object : FragmentManager.FragmentLifecycleCallbacks() {
                @Deprecated("Deprecated in Java")
                override fun onFragmentActivityCreated(
                    fragmentManager: FragmentManager,
                    f: Fragment,
                    savedInstanceState: Bundle?
                ) {
                    // List fragments get a transparent list background, so the image switcher
                    // drawn behind the list can show through.
                    if (f is MainV8ListFragment) {
                        f.getListRecyclerView()?.setBackgroundColor(Color.TRANSPARENT)
                    }
                }

                override fun onFragmentResumed(fragmentManager: FragmentManager, f: Fragment) {
                    super.onFragmentResumed(fragmentManager, f)
                    // The index is found again on every resume, since the home fragment's pages
                    // can change.
                    if (f is HomeFragmentV9) {
                        this@MainBlurBackgroundCallback.setHomePageIndex(this@MainBlurBackgroundCallback.findHomePageIndex())
                    }
                }
            }, true
        )
    }

    private fun getMainViewModel(): MainViewModel {
        return mainViewModel.value
    }

    /**
     * Both branches reduce to externalOffset - spacing + top; for example offset 100, spacing 12,
     * top 5 gives 93, and top -20 gives 68; with no card at position 0 only the external offset is
     * set.
     */
    private fun RecyclerView.computeOffset(): ScrollOffsetData {
        val externalOffset = getMainViewModel().scrollOffset
        val firstCard = findFirstCardView()
            ?: return ScrollOffsetData(externalOffset)
        val spacing = resolveSpacing(firstCard)
        val totalScrollRange = getSearchHeader().totalScrollRange
        // For example a header range of 200, spacing 12 and card height 300 give a scroll range of
        // 512.
        val scrollRange = totalScrollRange + spacing + firstCard.height
        val top = firstCard.top
        val cardOffset = if (top < 0) {
            (externalOffset + (-spacing)) + top
        } else {
            externalOffset + (-(spacing - top))
        }
        return ScrollOffsetData(externalOffset, cardOffset, scrollRange)
    }

    private fun getHomeFragment(): HomeFragmentV9? {
        val current = mainFragment.currentFragment
        return when {
            current == null -> null
            current is HomeFragmentV9 -> current
            else -> null
        }
    }

    private fun RecyclerView.resolveSpacing(view: View): Int {
        if (cachedSpacing == -1) {
            // The unchecked cast holds because findFirstCardView only returns views whose holder
            // is an ImageListCardViewHolder.
            val entity = (getChildViewHolder(view) as ImageListCardViewHolder).entity
            val parseSpacing = parseSpacing(entity)
            // If the card entity gives no spacing, the shared divider default is used.
            cachedSpacing = parseSpacing ?: DividerDefaults.defaults.spacing
        }
        return cachedSpacing
    }

    private fun getImageSwitcher(): ImageSwitcher {
        return imageSwitcher.value
    }

    private fun HomeFragmentV9.findListFragment(currentOnly: Boolean): MainV8ListFragment? {
        // true reads the page now shown; false reads the recorded homePageIndex, which is used
        // while a swipe is in progress.
        return when (val fragment = if (currentOnly) this.getFragmentAt(currentPageIndex) else this.getFragmentAt(
            homePageIndex
        )) {
            null -> null
            is MainV8ListFragment -> fragment
            else -> null
        }
    }

    // Index of the page showing the main index or headline feed, or -1 if there is none.
    private fun findHomePageIndex(): Int {
        val homeFragment = getHomeFragment() ?: return -1
        val pages = homeFragment.pages ?: return -1
        val size = pages.size
        var i = 0
        var index = 0
        // i and index move in step, so the first matching page's list position is returned.
        while (i < size) {
            val page = pages[i]
            i++
            if (page.url == "/main/index" || page.url == "/main/headline") {
                return index
            }
            index++
        }
        return -1
    }

    private fun MainV8ListFragment.getListRecyclerView(): RecyclerView? {
        // Returns null before the fragment's view or binding exists, which makes callers skip the
        // offset work.
        if (this.getView() == null) {
            return null
        }
        val binding = this.getBinding() ?: return null
        return binding.recyclerView
    }

    private fun getSearchHeader(): SearchAppHeader {
        return searchHeader.value
    }

    private fun RecyclerView.findFirstCardView(): View? {
        val manager = getLinearLayoutManager() ?: return null
        // findViewByPosition gives null when item 0 is not laid out, for example once it has
        // scrolled out of view, so only the very first card counts.
        val view = manager.findViewByPosition(0) ?: return null
        return when {
            getChildViewHolder(view) is ImageListCardViewHolder -> view
            else -> null
        }
    }

    private fun getStatusBarCover(): View {
        return statusBarCover.value
    }

    private fun getStatusBarBackground(): View {
        return statusBarBackground.value
    }

    private fun RecyclerView.getLinearLayoutManager(): LinearLayoutManager? {
        val current = this.getLayoutManager()
        return when {
            current == null -> null
            current !is LinearLayoutManager -> null
            else -> current
        }
    }

    private fun setHomePageIndex(index: Int) {
        homePageIndex = index
    }

    private fun applyBackgroundMode(backgroundMode: Boolean) {
        // Leaving background mode hides the switcher with INVISIBLE, which keeps its layout size,
        // but removes the status views with GONE.
        getImageSwitcher().visibility = if (!backgroundMode) View.INVISIBLE else View.VISIBLE
        getStatusBarBackground().visibility = if (backgroundMode) View.VISIBLE else View.GONE
        getStatusBarCover().visibility = if (!backgroundMode) View.GONE else View.VISIBLE
    }

    private fun applyBlur(backgroundMode: Boolean, alpha: Float?, ratio: Float?) {
        val centerIndex = PageNameUtils.getPageIndex(PageName.CENTER)
        val selectedIndex =
            mainFragment.navigationViewModel.selectedPage.getValue() as Int == centerIndex
        // On the centre page the alpha follows the collapse, for example fraction 0.4 gives 102;
        // otherwise it is 0 in background mode and 255 outside it.
        val blurAlpha = when {
            selectedIndex -> (255f * mainFragment.collapseFraction).toInt()
            backgroundMode -> 0
            else -> 255
        }
        getSearchHeader().updateBlur(backgroundMode, blurAlpha, alpha, ratio)
    }

    private fun setActivityBackgroundMode(backgroundMode: Boolean) {
        val activity = mainFragment.requireActivity()
        val mainActivity = when (activity) {
            is MainActivity -> activity
            else -> null
        }
        // Entering sets the status bar alpha to 150 out of 255; leaving calls restoreSystemBars
        // instead.
        if (backgroundMode) {
            mainActivity?.setBackgroundMode(true)
            mainActivity?.updateSystemBars()
            StatusBarUtils.setStatusBarAlpha(mainActivity, false, 150)
        } else {
            mainActivity?.setBackgroundMode(false)
            mainActivity?.updateSystemBars()
            mainActivity?.restoreSystemBars()
        }
    }

    private fun applyOffset(offset: ScrollOffsetData) {
        // The switcher's vertical shift and the status background's alpha change only while the
        // header is visible, but both status views always follow translationY.
        if (offset.isHeaderVisible()) {
            getImageSwitcher().translationY = offset.headerTranslationY.toFloat()
            getStatusBarBackground().alpha = offset.headerAlpha
        }
        getStatusBarBackground().translationY = offset.translationY.toFloat()
        getStatusBarCover().translationY = offset.translationY.toFloat()
    }

    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Both status views are kept as tall as the search header plus the system status bar, for
        // example 56 + 24 = 80 px.
        getStatusBarBackground().run {
            val layoutParams = layoutParams.apply {
                height = getSearchHeader().height + BarUtils.getStatusBarHeight()
            }
            setLayoutParams(layoutParams)
        }
        getStatusBarCover().run {
            val layoutParams = layoutParams.apply {
                height = getSearchHeader().height + BarUtils.getStatusBarHeight()
            }
            setLayoutParams(layoutParams)
        }
    }

    fun update() {
        // initViews registers the layout listener and sets the theme colours before the first
        // offsets are applied.
        if (firstUpdate.getAndSet(false)) {
            initViews()
        }
        val listFragment = getHomeFragment()?.findListFragment(true)
        val recyclerView = listFragment?.getListRecyclerView()
        val offsetData = recyclerView?.computeOffset()
        // Background mode needs the home tab selected and a visible header; with no list, view or
        // card the result is false.
        val shouldHeaderVisible =
            mainFragment.isHomeSelected.get() && offsetData?.isHeaderVisible() == true
        offsetData?.run {
            // Clears any sideways shift left by a pager swipe before the vertical offsets are
            // applied.
            getImageSwitcher().translationX = 0.0f
            getStatusBarBackground().translationX = 0.0f
            getStatusBarCover().translationX = 0.0f
            applyOffset(this)
        }
        applyBlur(
            shouldHeaderVisible,
            if (shouldHeaderVisible) offsetData?.headerAlpha?.toFloat() else null,
            null
        )
        // Visibility and activity bars change only when the mode flips, not on every scroll step.
        if (lastBackgroundMode != shouldHeaderVisible) {
            lastBackgroundMode = shouldHeaderVisible
            applyBackgroundMode(shouldHeaderVisible)
            setActivityBackgroundMode(shouldHeaderVisible)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        update()
    }

    override fun onPageScrollStateChanged(viewPager: ViewPager, state: Int) {
        super.onPageScrollStateChanged(viewPager, state)
        // Only a settled pager triggers a full update; drag and settling frames go through
        // onPageScrolled instead.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            update()
        }
    }

    override fun onPageScrolled(
        viewPager: ViewPager,
        position: Int,
        offset: Float,
        offsetPixels: Int,
    ) {
        super.onPageScrolled(viewPager, position, offset, offsetPixels)
        // Home is the left page of the swipe; with a width of 1080 and offset 0.25, the switcher
        // and status background move to -270 while the cover sits at 810 and slides in from the
        // right.
        if (homePageIndex == position) {
            val width = getImageSwitcher().width.toFloat()
            getImageSwitcher().translationX = (-width) * offset
            getStatusBarBackground().translationX = (-width) * offset
            getStatusBarCover().translationX = width * (1 - offset)
            val offsetData =
                getHomeFragment()?.findListFragment(false)?.getListRecyclerView()?.computeOffset()
            offsetData?.run {
                applyOffset(this)
            }
            val shouldHeaderVisible =
                mainFragment.isHomeSelected.get() && offsetData?.isHeaderVisible() == true
            applyBlur(shouldHeaderVisible, null, if (shouldHeaderVisible) offset else null)
            // During a swipe the mode is only switched on here; switching off is left to update or
            // the exit branch.
            if (lastBackgroundMode == false && shouldHeaderVisible) {
                lastBackgroundMode = true
                applyBackgroundMode(true)
                setActivityBackgroundMode(true)
            }
        } else if (homePageIndex - 1 != position) {
            if (lastBackgroundMode == true) {
                lastBackgroundMode = false
                // Hiding the views is posted to the switcher's queue, so it runs after this scroll
                // callback returns.
                getImageSwitcher().post { this.exitBackgroundMode() }
                applyBlur(false, null, 1.0f)
                setActivityBackgroundMode(false)
            }
        } else {
            // Home is the right page coming in; with a width of 1080 and offset 0.25 the switcher
            // moves to 810 while the cover moves to -270.
            val width = getImageSwitcher().width.toFloat()
            getImageSwitcher().translationX = width * (1 - offset)
            getStatusBarBackground().translationX = width * (1 - offset)
            getStatusBarCover().translationX = (-offset) * width
            val offsetData =
                getHomeFragment()?.findListFragment(false)?.getListRecyclerView()?.computeOffset()
            offsetData?.run {
                applyOffset(this)
            }
            val shouldHeaderVisible =
                mainFragment.isHomeSelected.get() && offsetData?.isHeaderVisible() == true
            applyBlur(shouldHeaderVisible, null, if (shouldHeaderVisible) 1 - offset else null)
            if (lastBackgroundMode == false && shouldHeaderVisible) {
                lastBackgroundMode = true
                applyBackgroundMode(true)
                setActivityBackgroundMode(true)
            }
        }
    }

    /**
     * Public so it can also be called directly; update calls it once through firstUpdate.
     */
    fun initViews() {
        searchHeader.value.addOnLayoutChangeListener(this)
        statusBarBackground.value.setBackgroundColor(ThemeManager.getCurrentTheme().backgroundColor)
        statusBarCover.value.setBackgroundColor(ThemeManager.getCurrentTheme().backgroundColor)
    }

    /**
     * Lets the owner refresh the home page index outside the resume callback.
     */
    fun recordHomePageIndex() {
        homePageIndex = findHomePageIndex()
    }

    private fun exitBackgroundMode() {
        applyBackgroundMode(false)
    }

}
