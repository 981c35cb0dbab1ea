/*
 * Tracks one ViewPager and one RecyclerView inside an activity's fragments and forwards their
 * page, adapter and scroll events to registered PageChangeListener objects. Callers pass fragments
 * to bindFragment. A fragment that is resumed, visible and added is bound at once; otherwise one
 * retry is posted to the main thread. Binding a ViewPager host also binds the RecyclerView of the
 * pager's current page, and page selection or adapter changes rebind it, so the tracked
 * RecyclerView follows the visible page. A fragment lifecycle callback unbinds fragments as they
 * are destroyed, and release, run on the activity's ON_DESTROY, drops every listener, observer and
 * queued task.
 */
package com.braritro.market.util

import android.database.DataSetObserver
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.braritro.market.util.ViewPagerHost.ViewPagerHostFragment
import com.braritro.market.view.base.refresh.RefreshRecyclerFragment
import java.lang.ref.WeakReference

/**
 * Holds the activity only through a WeakReference, so this binder does not keep a destroyed
 * activity alive.
 */
class FragmentViewEventBinder(activity: FragmentActivity) {

    /**
     * Registered recursively on the activity's fragment manager, so nested child fragments reach
     * these callbacks too. Only destruction changes state; the other callbacks just defer to super
     * or log.
     */
    private inner class FragmentLifecycleBridge() : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewCreated(
            fm: FragmentManager,
            f: Fragment,
            v: View,
            savedInstanceState: Bundle?
        ) {
            super.onFragmentViewCreated(fm, f, v, savedInstanceState)
        }

        override fun onFragmentPaused(fm: FragmentManager, fragment: Fragment) {
            super.onFragmentPaused(fm, fragment)
            logDebug("Fragment暂停: ${fragment.javaClass.simpleName}")
        }

        override fun onFragmentResumed(fm: FragmentManager, fragment: Fragment) {
            super.onFragmentResumed(fm, fragment)
            logDebug("Fragment恢复: ${fragment.javaClass.simpleName}, isVisible=${fragment.isVisible}, isResumed=${fragment.isResumed}")
        }

        override fun onFragmentDestroyed(fm: FragmentManager, fragment: Fragment) {
            super.onFragmentDestroyed(fm, fragment)
            logDebug("Fragment销毁: ${fragment.javaClass.simpleName}")
            // Listeners are detached only when the destroyed fragment owns the pager or
            // RecyclerView that is currently bound.
            unbindFragment(fragment)
        }
    }


    companion object

    /**
     * The six nullable fields form three pairs: each view or adapter is kept with the listener or
     * observer attached to it, so that exact object can be removed later. Each pair is set
     * together and cleared together.
     */
    private var viewPager: ViewPager? = null
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    private var recyclerView: RecyclerView? = null
    private var scrollListener: RecyclerView.OnScrollListener? = null
    private var pagerAdapter: PagerAdapter? = null
    private var dataSetObserver: DataSetObserver? = null
    private val activityRef = WeakReference(activity)
    private val lifecycleCallbacks = FragmentLifecycleBridge()
    /**
     * Shared by every forwarding listener and read at event time, so listeners added after binding
     * still receive events. addListener keeps it free of duplicates.
     */
    private val listeners = mutableListOf<PageChangeListener>()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Runnables posted by bindFragment that have not run yet; each removes itself when it runs.
     */
    private val pendingBindings = mutableSetOf<Runnable>()
    /**
     * Fragments waiting for a posted retry, held weakly. WeakReference uses identity equality, so
     * the set cannot detect a repeated fragment by itself; containsPendingFragment does that by
     * comparing referents.
     */
    private val pendingFragments = mutableSetOf<WeakReference<Fragment>>()

    /**
     * The ON_DESTROY observer makes release run without the caller having to call it.
     */
    init {
        activityRef.get()?.let { currentActivity ->
            currentActivity.supportFragmentManager.registerFragmentLifecycleCallbacks(lifecycleCallbacks, true)
            // Release everything once the host activity is destroyed
            currentActivity.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        release()
                    }
                }
            })
        }
    }

    private fun addPendingFragment(fragment: Fragment) {
        pendingFragments.add(WeakReference(fragment))
        logDebug("加入待绑定队列: ${fragment.javaClass.simpleName}, 队列大小: ${pendingFragments.size}")
    }

    /**
     * Resolves the fragment shown at position and binds its RecyclerView. instantiateItem returns
     * the adapter's object for that page, and nothing happens if it is not a
     * RefreshRecyclerFragment. If it throws, the host's child fragment manager is searched by the
     * tag FragmentPagerAdapter gives its pages; for example, pager id 7 and position 2 give
     * "android:switcher:7:2".
     */
    private fun bindCurrentPage(
        host: ViewPagerHostFragment,
        pager: ViewPager,
        position: Int
    ) {
        // A pager without an adapter has no pages, so there is nothing to bind.
        val adapter = pager.adapter ?: return
        try {
            val page = adapter.instantiateItem(pager, position)
            if (page is RefreshRecyclerFragment) {
                val childFragment: Fragment = page
                val childFragmentName = childFragment.javaClass.simpleName
                logDebug("绑定ViewPager当前页面的RecyclerView: position=$position, childFragment=$childFragmentName, isVisible=${childFragment.isVisible}, isResumed=${childFragment.isResumed}")
                bindRecyclerView(page)
                return
            }
        } catch (e: Exception) {
            val fragmentManager = (host as? Fragment)?.childFragmentManager
            if (fragmentManager != null) {
                val tag = "android:switcher:${pager.id}:$position"
                val childFragment = fragmentManager.findFragmentByTag(tag)
                if (childFragment is RefreshRecyclerFragment) {
                    val childFragmentName = childFragment.javaClass.simpleName
                    logDebug("通过FragmentManager绑定ViewPager当前页面的RecyclerView: position=$position, childFragment=$childFragmentName, isVisible=${childFragment.isVisible}, isResumed=${childFragment.isResumed}")
                    bindRecyclerView(childFragment)
                }
            }
        }
    }

    /**
     * Replaces the tracked RecyclerView with this fragment's one. The old scroll listener is
     * removed first, so scrolling on a page that is no longer shown stops reaching listeners.
     * Binding the same instance again returns early, which keeps a second forwarding listener from
     * being stacked on it.
     */
    private fun bindRecyclerView(fragment: RefreshRecyclerFragment) {
        // A page skipped here while off screen is tried again on the next page selection or
        // adapter change, which call bindCurrentPage.
        if (!isFragmentReady(fragment)) {
            logDebug("RecyclerView绑定时Fragment不可见，跳过: ${fragment.javaClass.simpleName}")
            return
        }
        val newRecyclerView = fragment.recyclerView ?: return
        if (recyclerView === newRecyclerView) {
            logDebug("RecyclerView已绑定，跳过: ${newRecyclerView.hashCode()}, fragment=${fragment.javaClass.simpleName}")
            return
        }
        recyclerView?.let { oldRecyclerView ->
            logDebug("释放旧的RecyclerView: ${oldRecyclerView.hashCode()}")
            scrollListener?.let { oldListener ->
                oldRecyclerView.removeOnScrollListener(oldListener)
            }
        }
        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                listeners.forEach { it.onScrollStateChanged(recyclerView, newState) }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                listeners.forEach { it.onScrolled(recyclerView, dx, dy) }
            }
        }
        newRecyclerView.addOnScrollListener(listener)
        recyclerView = newRecyclerView
        scrollListener = listener
        logDebug("绑定新的RecyclerView: ${newRecyclerView.hashCode()}, fragment=${fragment.javaClass.simpleName}")
    }

    /**
     * Applies the same swap pattern as bindRecyclerView to the host's pager, plus one
     * DataSetObserver on the pager's adapter. The steps run in order: the page listener moves to
     * the new pager, the adapter observer moves, and then the current item's RecyclerView is
     * bound. As a result the tracked RecyclerView matches the page shown at bind time.
     */
    private fun bindViewPager(host: ViewPagerHostFragment) {
        if (!isFragmentReady(host)) {
            logDebug("ViewPager绑定时Fragment不可见，跳过: ${host.javaClass.simpleName}")
            return
        }
        val pager = host.viewPager ?: return
        // Rebinding the same pager returns here, so no second page listener is added.
        if (viewPager === pager) {
            logDebug("ViewPager已绑定，跳过: ${pager.hashCode()}, fragment=${host.javaClass.simpleName}")
            return
        }
        viewPager?.let { oldPager ->
            logDebug("移除旧的ViewPager监听: ${oldPager.hashCode()}")
            pageChangeListener?.let { oldListener ->
                oldPager.removeOnPageChangeListener(oldListener)
            }
        }
        val listener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                listeners.forEach { it.onPageScrolled(pager, position, positionOffset, positionOffsetPixels) }
            }

            // Listeners are told first, then the newly selected page's RecyclerView replaces the
            // previous one.
            override fun onPageSelected(position: Int) {
                listeners.forEach { it.onPageSelected(pager, position) }
                bindCurrentPage(host, pager, position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                listeners.forEach { it.onPageScrollStateChanged(pager, state) }
            }
        }
        pager.addOnPageChangeListener(listener)
        viewPager = pager
        pageChangeListener = listener
        logDebug("绑定新的ViewPager: ${pager.hashCode()}, fragment=${host.javaClass.simpleName}, currentItem=${pager.currentItem}")
        // Only one adapter observer is kept: the previous adapter's observer is unregistered
        // before a new one is added. If the pager has no adapter, the old fields are cleared.
        pagerAdapter?.let { oldAdapter ->
            dataSetObserver?.let { oldObserver ->
                oldAdapter.unregisterDataSetObserver(oldObserver)
            }
        }
        pagerAdapter = null
        dataSetObserver = null
        pager.adapter?.let { adapter ->
            val observer = object : DataSetObserver() {
                // An adapter change can put a different fragment at the current index, so the
                // current page is bound again. If the RecyclerView is unchanged, bindRecyclerView
                // returns early.
                override fun onChanged() {
                    listeners.forEach { it.onDataSetChanged(pager) }
                    bindCurrentPage(host, pager, pager.currentItem)
                }
            }
            adapter.registerDataSetObserver(observer)
            pagerAdapter = adapter
            dataSetObserver = observer
        }
        bindCurrentPage(host, pager, pager.currentItem)
    }

    /**
     * Drops entries whose fragment has been garbage collected, so later checks only see live
     * fragments.
     */
    private fun cleanupRecycledFragments() {
        var cleanedCount = 0
        val iterator = pendingFragments.iterator()
        while (iterator.hasNext()) {
            val ref = iterator.next()
            if (ref.get() == null) {
                iterator.remove()
                cleanedCount++
            }
        }
        if (cleanedCount > 0) {
            logDebug("清理了 $cleanedCount 个已回收的Fragment引用")
        }
    }

    /**
     * A fragment can be both kinds. The pager is handled first, so if the pager's current page
     * binds a RecyclerView, the fragment's own RecyclerView then replaces it.
     */
    private fun bindFragmentViews(fragment: Fragment) {
        if (fragment is ViewPagerHostFragment) {
            bindViewPager(fragment)
        }
        if (fragment is RefreshRecyclerFragment) {
            bindRecyclerView(fragment)
        }
    }

    fun getBoundRecyclerView(): RecyclerView? {
        return recyclerView
    }


    /**
     * All three flags must hold, so a hidden, paused or detached fragment is not ready.
     */
    private fun isFragmentReady(fragment: Fragment): Boolean {
        return fragment.isVisible && fragment.isResumed && fragment.isAdded
    }

    /**
     * Prunes collected entries first, then compares by identity, so two references to the same
     * fragment count as one.
     */
    private fun containsPendingFragment(fragment: Fragment): Boolean {
        cleanupRecycledFragments()
        if (pendingFragments.isEmpty()) {
            return false
        }
        return pendingFragments.any { it.get() === fragment }
    }

    // Logging is disabled; messages are discarded.
    private fun logDebug(message: String) {}

    // Logging is disabled; messages are discarded.
    private fun logWarning(message: String) {}

    /**
     * Also prunes collected references during the same pass.
     */
    private fun removePendingFragment(fragment: Fragment) {
        val iterator = pendingFragments.iterator()
        while (iterator.hasNext()) {
            val ref = iterator.next()
            if (ref.get() == null || ref.get() === fragment) {
                iterator.remove()
            }
        }
    }

    /**
     * Each pair is released only if this fragment owns the currently bound view, compared by
     * identity. Destroying any other fragment leaves the current bindings intact.
     */
    private fun unbindFragment(fragment: Fragment) {
        logDebug("取消绑定Fragment: ${fragment.javaClass.simpleName}")
        removePendingFragment(fragment)
        if (fragment is ViewPagerHostFragment && fragment.viewPager === viewPager) {
            viewPager?.let { pager ->
                logDebug("释放ViewPager: ${pager.hashCode()}, fragment=${fragment.javaClass.simpleName}")
                pageChangeListener?.let {
                    pager.removeOnPageChangeListener(it)
                }
            }
            pagerAdapter?.let { adapter ->
                dataSetObserver?.let { observer ->
                    adapter.unregisterDataSetObserver(observer)
                }
            }
            viewPager = null
            pageChangeListener = null
            pagerAdapter = null
            dataSetObserver = null
        }
        if (fragment is RefreshRecyclerFragment && fragment.recyclerView === recyclerView) {
            recyclerView?.let { rv ->
                logDebug("释放RecyclerView(unbind): ${rv.hashCode()}, fragment=${fragment.javaClass.simpleName}")
                scrollListener?.let { rv.removeOnScrollListener(it) }
            }
            recyclerView = null
            scrollListener = null
        }
    }

    /**
     * A repeated registration is ignored, so a listener receives each event once.
     */
    fun addListener(listener: PageChangeListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: PageChangeListener) {
        listeners.remove(listener)
    }

    /**
     * Entry point for callers. A fragment that is not ready yet gets one retry posted to the main
     * looper, and a fragment already waiting is not queued twice. If the fragment is still not
     * ready when the retry runs, it is dropped with no further retry, and bindFragment must be
     * called again.
     */
    fun bindFragment(fragment: Fragment) {
        logDebug("bindFragment: ${fragment.javaClass.simpleName}, isAdded=${fragment.isAdded}, isResumed=${fragment.isResumed}, isVisible=${fragment.isVisible}")
        if (!isFragmentReady(fragment)) {
            if (containsPendingFragment(fragment)) {
                logDebug("Fragment已在等待绑定队列中，跳过: ${fragment.javaClass.simpleName}")
                return
            }
            logDebug("Fragment不可见，延迟绑定: ${fragment.javaClass.simpleName}")
            val pendingRunnable = object : Runnable {
                override fun run() {
                    // The runnable clears its own bookkeeping before checking readiness, so after
                    // a failed attempt a later bindFragment can queue a new one.
                    pendingBindings.remove(this)
                    removePendingFragment(fragment)
                    logDebug("Post执行: ${fragment.javaClass.simpleName}, isAdded=${fragment.isAdded}, isResumed=${fragment.isResumed}, isVisible=${fragment.isVisible}")
                    if (isFragmentReady(fragment)) {
                        logDebug("✅ 延迟后Fragment完全可见，执行绑定: ${fragment.javaClass.simpleName}")
                        bindFragmentViews(fragment)
                    } else {
                        logWarning("⚠️ Post后Fragment状态异常，跳过绑定: isAdded=${fragment.isAdded}, isResumed=${fragment.isResumed}, isVisible=${fragment.isVisible}")
                    }
                }
            }
            pendingBindings.add(pendingRunnable)
            addPendingFragment(fragment)
            handler.post(pendingRunnable)
            return
        }
        logDebug("✅ Fragment完全可见，立即绑定: ${fragment.javaClass.simpleName}")
        bindFragmentViews(fragment)
    }

    /**
     * Uses the same handler, so release also cancels runnables posted here.
     */
    fun postToMainThread(runnable: Runnable) {
        this.handler.post(runnable)
    }

    /**
     * Cancels queued work first so no deferred binding can reattach listeners after teardown. It
     * then unregisters the lifecycle callbacks and detaches each bound listener and observer
     * before nulling the fields. The listener list is emptied as well, so nothing is forwarded
     * afterwards.
     */
    fun release() {
        logDebug("释放所有资源")
        // A null token removes every pending callback and message on this handler, whether posted
        // by bindFragment or postToMainThread.
        handler.removeCallbacksAndMessages(null)
        pendingBindings.clear()
        pendingFragments.clear()
        logDebug("已清理 Handler 待执行任务")
        val activity = activityRef.get()
        activity?.supportFragmentManager?.unregisterFragmentLifecycleCallbacks(lifecycleCallbacks)
        viewPager?.let { pager ->
            logDebug("释放ViewPager(release): ${pager.hashCode()}")
            pageChangeListener?.let { pager.removeOnPageChangeListener(it) }
        }
        pagerAdapter?.let { adapter ->
            dataSetObserver?.let { adapter.unregisterDataSetObserver(it) }
        }
        viewPager = null
        pageChangeListener = null
        pagerAdapter = null
        dataSetObserver = null
        recyclerView?.let { rv ->
            logDebug("释放RecyclerView(release): ${rv.hashCode()}")
            scrollListener?.let { rv.removeOnScrollListener(it) }
        }
        recyclerView = null
        scrollListener = null
        listeners.clear()
    }
}
