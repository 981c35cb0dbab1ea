/*
 * Shows a feed's images in a horizontal ViewPager2 inside a container whose aspect ratio follows
 * the images, and plays the live-photo videos attached to some of them. Playback goes through a
 * Media3 DefaultPreloadManager and an ExoPlayerPool that initPreloadManager creates and hands to
 * every page holder; a queue of media items around the attached page decides what is registered
 * for preloading. A page selection only records a pending position, which playAt consumes once
 * scrolling goes idle, while dragging pauses players and hides controls. Lifecycle events from the
 * hosting owner pause players, rebuild the preload manager after a release, and release everything
 * on destroy. A touch listener on the enclosing RecyclerView turns pull-to-refresh off while a
 * gesture starts inside the pager, and setImages needs onCreateView to have run first because it
 * uses binding.
 */
package com.braritro.market.view.feed.reply.component

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.annotation.OptIn
import androidx.core.view.isVisible
import androidx.core.view.postDelayed
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.braritro.market.R
import com.braritro.market.binding.ContextBindingComponent
import com.braritro.market.databinding.FeedImagePageViewPartBinding
import com.braritro.market.databinding.ItemFeedGoodsDetailImageBinding
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.extend.clipChildrenOff
import com.braritro.market.extend.globalRect
import com.braritro.market.extend.parents
import com.braritro.market.manager.ActionManager
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.manager.VideoCacheManager
import com.braritro.market.manager.DebugLog
import com.braritro.market.manager.ImageManager
import com.braritro.market.media3.LivePhotoControlViewModel
import com.braritro.market.media3.RankedPreloadControl
import com.braritro.market.media3.ExoPlayerPool
import com.braritro.market.network.HttpClientFactory
import com.braritro.market.ThemeManager
import com.braritro.market.util.ResourceUtils
import com.braritro.market.util.ContextUtils
import com.braritro.market.view.feed.reply.FeedDetailV13ViewModel
import com.braritro.market.view.photo.PhotoPageSyncListener
import com.braritro.market.viewholder.v8.image.ImageUrlUtils
import com.braritro.market.widget.VisibilityHelper
import com.braritro.market.widget.view.IndicatorView
import kotlin.collections.ArrayDeque
import kotlin.math.abs

/**
 * Implements setCurrentPage from PhotoPageSyncListener and onStateChanged as a lifecycle observer;
 * the observer is registered in onCreateView only when the inflater's context is a LifecycleOwner.
 */
@UnstableApi
class LargeImagePagesViewPart(
    private val feedDetailV13ViewModel: FeedDetailV13ViewModel,
    private val livePhotoControlViewModel: LivePhotoControlViewModel
) : viewpart.BaseViewPart2(), PhotoPageSyncListener, LifecycleEventObserver {

    companion object

    private lateinit var binding: FeedImagePageViewPartBinding
    private var paused = false
    /**
     * Kept so ON_DESTROY can remove this observer from the same Lifecycle it was added to.
     */
    private var lifecycle: Lifecycle? = null
    /**
     * Registers the live-photo video of image index with the preload manager and pushes it onto
     * one end of mediaQueue, so the queue stays ordered by index when callers add rightward with
     * rising indices and leftward with falling ones. Out-of-range indices and images for which
     * getVideoUrl yields null are skipped silently, so the queue can hold fewer entries than the
     * positions scanned.
     */
    private fun addMediaItem(
        index: Int,
        isAddingToRightEnd: Boolean
    ) {
        // 边界检查
        if (index < 0 || index >= images.size) return

        try {
            val imageUrl = images[index]
            val videoUrl = livePhotoControlViewModel.getVideoUrl(imageUrl)

            // The video URL serves as both the URI and the media id of the item.
            val mediaItem = videoUrl?.let {
                MediaItem.Builder()
                    .setUri(it)
                    .setMediaId(it)
                    .build()
            }

            if (mediaItem == null) return

            // 添加到预加载管理器和队列
            preloadManager?.add(mediaItem, index)
            if (isAddingToRightEnd) {
                mediaQueue.addLast(mediaItem to index)
            } else {
                mediaQueue.addFirst(mediaItem to index)
            }
        } catch (e: Exception) {
            DebugLog.log { "添加媒体项异常: ${e.message}" }
            // 出现异常时不添加此项
        }
    }

    /**
     * Runs on ON_PAUSE and hides each attached holder's player view; an exception from one holder
     * is logged so the remaining holders are still processed.
     */
    private fun pauseAllPlayers() {
        DebugLog.log {"暂停所有正在播放的视频" }
        holders.values.forEach {
            try {
                it.hidePlayerView()
            } catch (e: Exception) {
                DebugLog.log { "暂停视频异常: ${e.message}" }
            }
        }
    }

    /**
     * Negative indices do not change the page but are still tracked as a click; a smooth
     * setCurrentItem passes through the page callback's scroll states, so the IDLE branch starts
     * playback.
     */
    private fun onIndicatorClick(index: Int) {
        if (index >= 0) {
            binding.viewPager.setCurrentItem(index)
        }
        StatisticHelper.tracker.trackClick("点击图片指示器")
    }

    /**
     * Reads currentItem at call time and plays it 300 ms later; playAt only loads holders already
     * recorded in holders, so a page not yet attached by then loads nothing but still gets preload
     * priority.
     */
    private fun scheduleFirstPlay() {
        val position = binding.viewPager.currentItem
        DebugLog.log { "初始化完成，主动触发第一次播放: position=$position" }
        binding.viewPager.postDelayed(300) {
            playAt(position)
        }
    }

    /**
     * Finds the pager ancestor that is a direct child of a RecyclerView, meaning the list item
     * hosting this part, and installs a SwipeBlockTouchListener on that list. If the item is
     * already detached the listener is removed at once; otherwise an AttachStateListener removes
     * it when the item detaches. This runs on every attach of viewPager, so each reattach adds a
     * new listener.
     */
    private fun blockSwipeRefresh() {
        binding.viewPager
            .parents()
            .mapNotNull(::filterRecyclerParent)
            .filterIsInstance<View>()
            .firstOrNull()?.let { recylerView ->
                (recylerView.parent as? RecyclerView)?.let { rv ->
                    val listener = SwipeBlockTouchListener(recylerView, this)
                    rv.addOnItemTouchListener(listener)

                    // 检查 recylerView 是否仍然 attached 到 window
                    if (!recylerView.isAttachedToWindow) {
                        // 如果已经 detached，立即移除 listener
                        rv.removeOnItemTouchListener(listener)
                        return
                    }

                    recylerView.addOnAttachStateChangeListener(AttachStateListener(recylerView, rv, listener))

                }
            }
    }

    /**
     * Keeps a parent only when its own parent is a RecyclerView, that is, when it is an item view
     * of that list.
     */
    private fun filterRecyclerParent(it: ViewParent): ViewParent? {
        return if (it.parent is RecyclerView) { it } else { null }
    }

    /**
     * 清理Exoplayer
     */
    private fun releaseResources() {
        // Both ON_DESTROY and the adapter's detach call this, so the flag turns the second call
        // into a no-op; when called off the main thread, the work is posted to it.
        if (released) {
            DebugLog.log {"资源已经释放，跳过重复清理" }
            return // 避免重复清理
        }
        try {

            // 确保所有清理工作在主线程执行
            if (Looper.myLooper() == Looper.getMainLooper()) {
                doReleaseResources()
            } else {
                Handler(Looper.getMainLooper()).post {
                    doReleaseResources()
                }
            }
        } catch (e: Exception) {
            DebugLog.log { "清理资源异常: ${e.message}" }
        }
    }

    private fun hideControls() {
        DebugLog.log {"隐藏所有页面的控制按钮" }
        holders.values.forEach {
            try {
                it.hideControls()
            } catch (e: Exception) {
                DebugLog.log { "隐藏控制按钮异常: ${e.message}" }
            }
        }
    }

    /**
     * Undoes hidePager: the pager becomes visible again, and only a holder currently attached at
     * position gets its controls shown.
     */
    private fun showPageAt(position: Int) {
        // 显示viewPager
        binding.viewPager.isVisible = true
        // 显示position对应的控制按钮
        holders[position]?.showControls()
    }

    /**
     * Replaced together with preloadManager in initPreloadManager; playAt tells both of them the
     * current index.
     */
    private var preloadControl: RankedPreloadControl? = null
    private var preloadManager: DefaultPreloadManager? = null
    /**
     * Created inside the preload builder's configuration block; lateinit, so doReleaseResources
     * checks isInitialized before releasing it.
     */
    private lateinit var playerPool: ExoPlayerPool

    /**
     * True from doReleaseResources until ON_START rebuilds the preload manager; every holder
     * receives a lambda that reads its negation.
     */
    private var released = false

    /**
     * The same list object is shared with the adapter and every holder; setImages clears and
     * refills it in place, so those references keep seeing the current images.
     */
    private val images = ArrayList<String>()
    /**
     * Builds, for every image, the screen rectangle its picture would fill if fitted inside the
     * tapped page's global rect, and passes these to the photo viewer as start bounds. Images
     * without a known size, or a tapped view without a global rect, fall back to a copy of the
     * tapped rect. The pager is hidden shortly after the viewer is launched.
     */
    private fun openPhotoViewer(position: Int, imageView: View) {
        val rectArray = arrayOfNulls<Rect>(images.size)
        val imageRecv = imageView.globalRect()
        rectArray[position] = imageRecv
        // Width-over-height of the tapped container, compared below against each image's own
        // ratio.
        val rectRatio = imageRecv?.let { it.width() / it.height().toFloat() }

        images.indices.forEach { index ->
            val imageSize =
                ImageManager.getInstance().getImageSize(images[index])
            if (imageSize != null && imageRecv != null && rectRatio != null) {
                var ratio =
                    imageSize.width / imageSize.height.toFloat()
                // Ratios below this floor are raised to it before the comparison, so very tall
                // images are placed as if somewhat wider.
                ratio = ratio.coerceAtLeast(0.4090909f)
                if (abs(ratio - rectRatio) < 0.001f) {  //图片和容器长宽比相同，图片无裁剪
                    rectArray[index] = Rect(imageRecv)
                } else if (ratio > rectRatio) {     //图片更宽，容器上下留空，所以容器宽等于图片的宽
                    //　这里是和图片长宽比相同的新容器的短边
                    val imageHeight = (imageRecv.width() / ratio).toInt()
                    val rect = Rect(
                        0,
                        (imageRecv.height() - imageHeight) / 2,
                        imageRecv.width(),
                        (imageRecv.height() - imageHeight) / 2 + imageHeight
                    )
                    // The rect was built relative to the container, so shifting it by the
                    // container's screen origin puts it in the same global coordinates as
                    // imageRecv.
                    rect.offset(imageRecv.left, imageRecv.top)
                    rectArray[index] = rect
                } else {    //图片更瘦长，容器左右留空，所以容器高等于图片的高
                    //　这里是和图片长宽比相同的新容器的短边
                    val imageWidth = (imageRecv.height() * ratio).toInt()
                    val rect = Rect(
                        (imageRecv.width() - imageWidth) / 2,
                        0,
                        (imageRecv.width() - imageWidth) / 2 + imageWidth,
                        imageRecv.height()
                    )
                    rect.offset(imageRecv.left, imageRecv.top)
                    rectArray[index] = rect
                }
            } else {
                rectArray[index] = Rect(imageRecv)
            }
        }
        //稍微延迟隐藏viewPager
        binding.viewPager.postDelayed(100) {
            // setCurrentPage later restores visibility through showPageAt.
            hidePager()
        }
        // The context must resolve to an Activity, since the !! throws otherwise; full URLs,
        // thumbnail URLs, the start position, the feed id or an empty string, and the per-image
        // rectangles are passed on.
        ActionManager.startPhotoViewActivity(
            ContextUtils.getActivity(binding.root.context)!!,
            images.toTypedArray(),
            images.map { ImageUrlUtils.getThumbnailUrl(it) }.toTypedArray(),
            position, null, feedDetailV13ViewModel.feed.id ?: "", rectArray
        )
    }

    /**
     * INVISIBLE rather than GONE keeps the pager's layout space, so the surrounding layout keeps
     * its size while the pager is hidden.
     */
    private fun hidePager() {
        binding.viewPager.visibility = View.INVISIBLE
    }

    /**
     * Called when a drag starts; unlike pauseAllPlayers it uses pauseForScroll instead of hiding
     * the player view.
     */
    private fun stopAllPlayers() {
        DebugLog.log {"暂停所有正在播放的视频" }
        holders.values.forEach {
            try {
                it.pauseForScroll()
            } catch (e: Exception) {
                DebugLog.log { "暂停视频异常: ${e.message}" }
            }
        }
    }

    /**
     * Releases the pool, then the preload manager, then forgets the holders, each in its own try
     * so one failure does not skip the others. released is set first, so even a failed release
     * counts as done and later calls return early; preloadControl is left alone and replaced on
     * the next init.
     */
    private fun doReleaseResources() {
        try {
            DebugLog.log {"开始清理播放器和预加载管理器" }

            // 设置标记，防止重复调用
            released = true

            // 首先调用播放器池的release方法
            try {
                if (::playerPool.isInitialized) {
                    playerPool.release()
                    DebugLog.log {"播放器池已销毁" }
                }
            } catch (e: Exception) {
                DebugLog.log { "销毁播放器池异常: ${e.message}" }
            }

            // 释放预加载管理器
            preloadManager?.let {
                try {
                    it.release()
                    DebugLog.log {"预加载管理器已释放" }
                } catch (e: Exception) {
                    DebugLog.log { "释放预加载管理器异常: ${e.message}" }
                }
            }
            // With this null, the preloadManager calls in playAt, addMediaItem and trimMediaQueue
            // do nothing until ON_START rebuilds it.
            preloadManager = null

            // 清理Holder映射
            try {
                // Only the map is cleared; the holders themselves are not notified here.
                holders.clear()
                DebugLog.log {"Holder映射已清理" }
            } catch (e: Exception) {
                DebugLog.log { "清理Holder映射异常: ${e.message}" }
            }

            DebugLog.log {"资源清理完成" }
        } catch (e: Exception) {
            DebugLog.log { "执行清理工作异常: ${e.message}" }
        }
    }

    /**
     * Caps mediaQueue at nine entries by dropping one item from the end opposite the growth and
     * unregistering it from the preload manager. Callers trim after each single add, so one
     * removal per call is enough. Example: with nine items, adding a tenth on the right and then
     * trimming with false removes the leftmost one.
     */
    private fun trimMediaQueue(isRemovingFromRightEnd: Boolean) {
        // 如果当前队列大小大于9，才移除旧项
        if (mediaQueue.size > 9) {
            try {
                // 移除旧项
                val removedItem = if (isRemovingFromRightEnd) {
                    mediaQueue.removeLast()
                } else {
                    mediaQueue.removeFirst()
                }
                // 从预加载管理器中移除
                preloadManager?.remove(removedItem.first)
            } catch (e: Exception) {
                DebugLog.log { "移除媒体项异常: ${e.message}" }
            }
        }
    }

    /**
     * Creates a fresh RankedPreloadControl, preload manager and ExoPlayerPool; called from
     * onCreateView and again on ON_START after a release. Videos are fetched with the video OkHttp
     * client through the shared video cache factory.
     */
    @OptIn(UnstableApi::class)
    private fun initPreloadManager(context: Context) {
        // setPrioritizeTimeOverSizeThresholds(true) lets the duration targets win over the byte
        // budget when the two conflict.
        val loadControl = DefaultLoadControl.Builder()
            // 缓冲策略
            .setBufferDurationsMs(
                5_000,          // 最小缓冲时长：5s
                20_000,         // 最大缓冲时长：20s
                500,            // 播放前缓冲：0.5s
                2000            // 重新缓冲后：2s
            )
            .setPrioritizeTimeOverSizeThresholds(true)
            .build()

        // The same control object is kept in preloadControl so playAt can update its current index
        // directly as well as through the manager.
        preloadControl = RankedPreloadControl()
        preloadManager = DefaultPreloadManager.Builder(
            context.applicationContext, preloadControl!!
        ).setLoadControl(loadControl).also { builder ->
            val okHttpClient = HttpClientFactory.getInstance().videoHttpClient

            // DataSource 配置
            val dataSourceFactory = OkHttpDataSource.Factory(okHttpClient)

            // 使用 CacheDataSource 包装网络数据源
            val cacheFactory = VideoCacheManager.cacheFactory()
                .setUpstreamDataSourceFactory(dataSourceFactory)

            // MediaSource Factory
            val mediaSourceFactory = ProgressiveMediaSource.Factory(cacheFactory)

            // Holds at most three players; the pool is passed to every holder created afterwards.
            playerPool = ExoPlayerPool(maxSize = 3, preloadBuilder = builder)

            builder.setMediaSourceFactory(mediaSourceFactory)
        }.build()
    }


    /**
     * Maps adapter position to the holder currently attached to the window; it is filled in
     * onViewAttachedToWindow and emptied in onViewDetachedFromWindow, so it holds only attached
     * pages, in attach order.
     */
    private val holders = LinkedHashMap<Int, FeedDetailV13StyleViewHolder>()

    // 媒体队列
    private val mediaQueue = ArrayDeque<Pair<MediaItem, Int>>()

    /**
     * ON_START rebuilds the preload manager and pool only after a release, and ON_PAUSE pauses
     * players and hides their views; playback resumes only through playAt.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                if (released) {
                    initPreloadManager(binding.root.context)
                    released = false
                }
            }
            Lifecycle.Event.ON_PAUSE -> {
                paused = true
                // Activity pause 时停止所有播放器
                pauseAllPlayers()
            }

            // Releases the players, then detaches the adapter, which also runs the adapter's
            // onDetachedFromRecyclerView and its releaseResources call, a no-op once released.
            // Finally the observer is unregistered.
            Lifecycle.Event.ON_DESTROY -> {
                // 最终清理
                releaseResources()
                // 移除 adapter
                try {
                    if (::binding.isInitialized) {
                        binding.viewPager.adapter = null
                    }
                    lifecycle?.removeObserver(this)
                } catch (e: Exception) {
                    DebugLog.log { "ON_DESTROY清理异常: ${e.message}" }
                }
            }

            else -> { /* 其他生命周期事件暂不处理 */
            }
        }
    }

    /**
     * Ties the touch listener's lifetime to the list item: when the item detaches, both this
     * listener and the touch listener are removed from their views.
     */
    private class AttachStateListener(private val view: View, private val recyclerView: RecyclerView, private val touchListener: SwipeBlockTouchListener) : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            // 不需要监听 attach 事件，因为初始化时已经处理
        }
        override fun onViewDetachedFromWindow(v: View) {
            // 只在真正 detach 时移除 listener
            view.removeOnAttachStateChangeListener(this)
            recyclerView.removeOnItemTouchListener(touchListener)
        }
    }

    // 拦截锁定区域的RecyclerView
    private class SwipeBlockTouchListener(
        private val pagerView: View,
        private val part: LargeImagePagesViewPart
    ) : RecyclerView.SimpleOnItemTouchListener() {

        /**
         * True from a DOWN inside the pager container until UP, CANCEL or a child disallowing
         * interception; while it is true, swipeRefreshLayout holds the layout this listener
         * disabled and must re-enable.
         */
        private var swipeBlocked = false
        private var swipeRefreshLayout: SwipeRefreshLayout? = null
        private var downTime = 0L
        private var downX = 0f
        private var downY = 0f

        /**
         * Watches the list's gestures without consuming them: on DOWN inside the pager it disables
         * the nearest enabled SwipeRefreshLayout ancestor, so a page swipe cannot start a
         * pull-to-refresh, and it re-enables that layout when the gesture ends.
         */
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = e.x
                    downY = e.y
                    downTime = System.currentTimeMillis()
                    // Nearest SwipeRefreshLayout among the list's ancestors; without one there is
                    // nothing to block.
                    val sr = rv.parents()
                        .filterIsInstance<SwipeRefreshLayout>()
                        .firstOrNull()

                    // 核心判断：只有当手指按在 ViewPager 的「容器矩形」内时才拦截
                    if (sr?.isEnabled == true && isInsidePager(rv, e).also { inside ->
                            swipeBlocked = inside
                        }) {
                        // Only a layout that was enabled at DOWN is disabled and remembered, so a
                        // layout disabled elsewhere is never turned back on by this listener.
                        swipeRefreshLayout = sr
                        sr!!.isEnabled = false
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    if (swipeBlocked) {
                        val deltaX = e.x - downX
                        val deltaY = e.y - downY
                    }
                }

                // The block is lifted only if this gesture started it.
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    if (swipeBlocked) {
                        swipeRefreshLayout?.isEnabled = true
                        swipeBlocked = false
                    }
                }
            }

            // 恒返回 false → 永远不拦截事件，
            // 事件继续交给子 View 处理
            return false
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            // 子 View 接管手势后不会再收到 UP，此时恢复下拉刷新
            if (disallowIntercept && swipeBlocked) {
                swipeRefreshLayout?.isEnabled = true
                swipeBlocked = false
            }
        }

        // 判断是否在 ViewPager 的容器内
        fun isInsidePager(rv: RecyclerView, e: MotionEvent): Boolean {
            // 1) 先看是不是落在 pagerView 对应的 child 上
            val child = rv.findChildViewUnder(e.x, e.y)
            if (child != pagerView) return false
            // 2) 再进一步用 ViewPagerContainer 的全局矩形做最终判断
            return part.binding.viewPagerContainer.globalRect()?.contains(e.rawX.toInt(), e.rawY.toInt()) == true
        }
    }

    /**
     * Must run before setImages or any lifecycle event, since binding, preloadManager and
     * playerPool are created here. The preload manager is set up before inflating, so the holder
     * factory below can pass a non-null manager and pool.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        initPreloadManager(inflater.context)
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.feed_image_page_view_part,
            container,
            false,
            ContextBindingComponent(inflater.context)
        )
        binding.viewPager.setBackgroundColor(
            if (ThemeManager.getAppTheme().isDarkTheme) {
                -328966
            } else {
                -15066598
            }
        )
        binding.indicatorView.setIndicatorSize(DimensionUtils.dp(6))
        binding.indicatorView.setIndicatorMarginSize(
            IndicatorView.IndicatorMargin(
                DimensionUtils.dp(2),
                DimensionUtils.dp(10),
                DimensionUtils.dp(2),
                DimensionUtils.dp(8)
            )
        )
        // Square until setImages computes a ratio from the image sizes.
        binding.viewPagerContainer.aspectRatio = 1f
        // One offscreen page keeps a neighbour on each side attached, so holders usually covers
        // the current page and up to two neighbours.
        binding.viewPager.offscreenPageLimit = 1
        // Store lifecycle and set up observer
        (inflater.context as? LifecycleOwner)?.also { owner ->
            lifecycle = owner.lifecycle
            lifecycle?.addObserver(this)
        }

        // Item count reads images directly, so setImages must call notifyDataSetChanged after
        // changing its contents.
        binding.viewPager.adapter = object : RecyclerView.Adapter<FeedDetailV13StyleViewHolder>() {
            override fun getItemCount(): Int {
                return images.size
            }

            @OptIn(UnstableApi::class)
            override fun onBindViewHolder(holder: FeedDetailV13StyleViewHolder, position: Int) {
                holder.bindTo(images[position])
            }

            // Releases the players whenever the adapter leaves the pager's RecyclerView, for
            // example when ON_DESTROY sets the adapter to null.
            override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
                DebugLog.log { "onDetachedFromRecyclerView" }
                releaseResources()
                super.onDetachedFromRecyclerView(recyclerView)
            }

            @OptIn(UnstableApi::class)
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedDetailV13StyleViewHolder {
                val binding = DataBindingUtil.inflate<ItemFeedGoodsDetailImageBinding>(
                    LayoutInflater.from(parent.context),
                    R.layout.item_feed_goods_detail_image, parent, false
                )
                binding.frameLayout.clipChildrenOff()  //避免子控件超过部分被裁减
                // preloadManager!! throws if a holder is created between a release and the next
                // ON_START; the last lambda lets a holder check whether resources are still live.
                return FeedDetailV13StyleViewHolder(
                    binding.root,
                    { position, view -> openPhotoViewer(position, view) },
                    images,
                    feedDetailV13ViewModel,
                    livePhotoControlViewModel,
                    preloadManager!!,
                    playerPool,
                    { !released },
                )
            }

            // Records the holder and moves the preload window. The first attach seeds the queue
            // with positions p-2..p+2; after that, an attach within two of the right end adds four
            // positions to the right and trims from the left, and one near the left end does the
            // reverse. Example, with every image having a video: a first attach at 2 seeds 0..4,
            // and since 4 - 2 = 2, positions 5..8 follow at once, reaching nine items with no
            // trim.
            override fun onViewAttachedToWindow(holder: FeedDetailV13StyleViewHolder) {
                holder.onViewAttachedToWindow()
                // 记录 holder 以便后续操作控制按钮可见性
                val position = holder.bindingAdapterPosition
                holders[position] = holder

                // 向队列两端添加新项（越界的位置会被跳过）
                if (mediaQueue.isEmpty()) {
                    // 队列为空时，以当前页为中心填充初始项
                    for (i in position - 2..position + 2) {
                        addMediaItem(i, true)
                    }
                }
                if (mediaQueue.isNotEmpty()) {  // 非空判断
                    val leftPosition = mediaQueue.first().second
                    val rightPosition = mediaQueue.last().second
                    val offset = 2
                    if (rightPosition - position <= offset) { // 接近队列右端时，从右端继续往右添加
                        for (i in 1 until 5) {
                            addMediaItem(rightPosition + i, true)
                            trimMediaQueue(false)
                        }
                    } else if (position - leftPosition <= offset) {
                        for (i in 1 until 5) {
                            addMediaItem(leftPosition - i, false)
                            trimMediaQueue(true)
                        }
                    }
                }
            }

            // Removes the entry for the holder's current position after the holder's own detach
            // handling.
            override fun onViewDetachedFromWindow(holder: FeedDetailV13StyleViewHolder) {
                holder.onViewDetachedFromWindow()
                // 移除引用
                holders.remove(holder.bindingAdapterPosition)
            }

        }

        // Drives the count view, the control buttons and deferred playback from ViewPager2's
        // scroll states: DRAGGING pauses players and clears the pending page, SETTLING cancels
        // pending play, and IDLE schedules play 200 ms later and restarts the two-second hide
        // timer.
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // 指示器是否显示中
            private var showing = false

            // 隐藏指示器,仅在正在显示时有效
            private val hideRunnable = Runnable {
                setControlsVisible(false)
            }
            // Shows and hides the image count text view.
            private val controller = VisibilityHelper(binding.imageCountView)

            private var lastPosition = -1

            // 待播放的视频位置,用于在滑动停稳后开始播放
            private var pendingPosition = -1

            // 滑动停稳后播放视频的Runnable
            private val playRunnable = Runnable {
                // pendingPosition is set in onPageSelected and cleared here or when a drag starts,
                // so an IDLE without a new selection plays nothing.
                if (pendingPosition >= 0) {
                    DebugLog.log {"滑动停稳，开始播放视频: position=$pendingPosition" }
                    val currentPending = pendingPosition
                    playAt(currentPending)
                    pendingPosition = -1
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
               super.onPageScrollStateChanged(state)
                when (state) {
                    // The hide timer is restarted only when the count view was shown during this
                    // scroll, so an IDLE without a prior drag or settle leaves it as it was.
                    ViewPager2.SCROLL_STATE_IDLE -> {
                        // 静止时显示指示器并开始 2s 后隐藏
                        if (showing) {
                            // 重置计时
                            binding.viewPager.removeCallbacks(hideRunnable)
                            binding.viewPager.postDelayed(hideRunnable, 2000)
                        }
                        // 滑动停稳后开始播放视频
                        binding.viewPager.removeCallbacks(playRunnable)
                        binding.viewPager.postDelayed(playRunnable, 200) // 延迟200ms

                        // ─── 仅在滑动停稳时显示图片上的控制按钮
                        val currentIdx = binding.viewPager.currentItem
                        // Uses currentItem rather than pendingPosition, so controls come back even
                        // after a scroll that settled on the same page.
                        holders[currentIdx]?.showControls()
                    }
                    ViewPager2.SCROLL_STATE_SETTLING -> {
                        // 惯性滑动时移除延迟播放，并隐藏控制按钮
                        binding.viewPager.removeCallbacks(playRunnable)
                        hideControls()
                        // 移除hideRunnable
                        binding.viewPager.removeCallbacks(hideRunnable)
                        binding.viewPager.post {
                            // The count view is shown during a scroll only when there is more than
                            // one image; with a single image false keeps it hidden.
                            setControlsVisible(images.size > 1)
                        }
                    }
                    ViewPager2.SCROLL_STATE_DRAGGING -> {
                        // 滑动刚开始时，立即停止所有播放并隐藏控制按钮
                        binding.viewPager.removeCallbacks(playRunnable)
                        pendingPosition = -1
                        stopAllPlayers()
                        hideControls()
                        // 滑动开始时移除hideRunnable
                        binding.viewPager.removeCallbacks(hideRunnable)
                        binding.viewPager.post {
                            setControlsVisible(images.size > 1)
                        }
                    }
                }
            }


            // imagePosition in the UI state only grows: it becomes position + 1 when the page is
            // further than any reached before; otherwise only imageCur changes. Example: after
            // visiting page 4 (imagePosition 5), selecting page 1 leaves imagePosition at 5 and
            // sets imageCur to 1.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                binding.indicatorView.setSelectedIndex(position)
                val selectPosition =
                    feedDetailV13ViewModel.uiState.imagePosition
                if (selectPosition < position + 1) {
                    feedDetailV13ViewModel.updateUI {
                        copy(
                            imageCount = images.size,
                            imagePosition = position + 1,
                            imageCur = position
                        )
                    }
                } else {
                    feedDetailV13ViewModel.updateUI {
                        copy(
                            imageCur = position
                        )
                    }
                }
                // The count text is 1-based, so page index 2 of 5 reads 3/5.
                val currentText = "${position + 1}/${images.size}"
                binding.imageCountView.text = currentText
                // 记录待播放位置,等待滑动停稳后播放
                pendingPosition = position
                DebugLog.log {"页面选中: position = $position, 等待滑动停稳后播放视频" }
                lastPosition = position

                // 显示position对应的控制按钮
                binding.viewPager.post {
                    // Runs later on the main thread; a page not yet attached by then gets its
                    // controls from the IDLE branch instead.
                    holders[position]?.showControls()
                }
            }

            // 更新并显示
            fun setControlsVisible(show: Boolean) {
                // showing records the last requested state, so IDLE knows whether a hide timer is
                // needed.
                showing = show
                controller.setVisible(show)
            }
        })

        // Keeps a ViewPager2GifStatusController bound to the hosting activity's lifecycle only
        // while the pager is attached; if the activity is not a LifecycleOwner, none is created.
        binding.viewPager.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {

            private var pagerStatus: ViewPager2GifStatusController? = null

            override fun onViewAttachedToWindow(v: View) {
                val activity = ContextUtils.getActivity(v.context)
                val lifecycleOwner = activity as? LifecycleOwner ?: return
                pagerStatus = ViewPager2GifStatusController(binding.viewPager, lifecycleOwner.lifecycle)
            }

            override fun onViewDetachedFromWindow(v: View) {
                pagerStatus?.unregisterObserver()
                pagerStatus = null
            }

        })

        binding.viewPager.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            // 只在viewPager attached to window才进行拦截
            override fun onViewAttachedToWindow(v: View) {
                // Each attach calls this again; the touch listener it adds is removed when the
                // hosting list item detaches.
                blockSwipeRefresh()
            }
            override fun onViewDetachedFromWindow(v: View) {}
        })

        return binding.root
    }

    override fun release() {
    }

    // 切换到指定页面
    override fun setCurrentPage(
        source: String,
        index: Int
    ) {
        // Jumps without animation; 300 ms later the pager, hidden when the viewer opened, is shown
        // again with that page's controls.
        binding.viewPager.setCurrentItem(index, false)
        //稍微延迟后显示当前页
        binding.viewPager.postDelayed(300) {
            showPageAt(index)
        }

    }

    /**
     * An empty list hides the pager container, shows the spacer and leaves images unchanged.
     * Otherwise video URLs are resolved on every call, but an equal list stops there, so repeated
     * binds do not reset the page, ratio or indicator. A new list replaces the contents in place,
     * restores the saved page, sizes the container and indicator, and posts a first play.
     */
    fun setImages(images: List<String>) {
        if (images.isEmpty()) {
            binding.viewPagerContainer.visibility = ViewGroup.GONE
            binding.viewPagerSpaceView.visibility = View.VISIBLE
            binding.indicatorView.visibility = View.GONE
            return
        }
        livePhotoControlViewModel.resolveVideoUrls(images)
        if (this.images == images) {
            return
        }
        // 更新列表
        this.images.clear()
        this.images.addAll(images)
        binding.viewPagerSpaceView.visibility = View.GONE
        binding.viewPagerContainer.visibility = View.VISIBLE
        binding.viewPager.adapter?.notifyDataSetChanged()
        binding.viewPager.visibility = View.VISIBLE

        // Restores the page last recorded through onPageSelected in the shared view model.
        val selectPosition = feedDetailV13ViewModel.uiState.imageCur

        // 先设置正确位置（无动画）
        binding.viewPager.setCurrentItem(selectPosition, false)

        // 取所有图片中最小的宽高比，并限制在 0.75 ~ 2.33 之间
        val sizes = images.mapNotNull { ImageManager.getInstance().getImageSize(it) }
        // The narrowest ratio among images with known sizes decides the container, or 1 when none
        // is known. Example: sizes 1000x800 (1.25) and 600x1000 (0.6) give 0.6, which the coercion
        // raises to 0.75.
        val ratio = sizes.minOfOrNull { it.width.toFloat() / it.height }
            ?: 1f
        val coerced = ratio.coerceIn(0.75f, 2.3333333f)
        binding.viewPagerContainer.aspectRatio = coerced
        val indicatorView = binding.indicatorView
        // A single image gets no indicator and a 12dp bottom margin in place of the indicator's
        // space.
        if (images.size <= 1) {
            indicatorView.visibility = View.GONE
            val layoutParams = binding.viewPagerContainer.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = DimensionUtils.dp(12)
            binding.viewPagerContainer.layoutParams = layoutParams
        } else {
            val layoutParams = binding.viewPagerContainer.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = DimensionUtils.dp(0)
            binding.viewPagerContainer.layoutParams = layoutParams
            indicatorView.visibility = View.VISIBLE
            indicatorView.setTotalIndicatorCount(images.size)
            indicatorView.setSelectedIndex(selectPosition)
            val margin =
                indicatorView.indicatorMarginSize
            indicatorView.setSelectedDrawableColor(ThemeManager.getInstance().getPrimaryColor())
            if (ThemeManager.getAppTheme().isDarkTheme) {
                indicatorView.setUnSelectedDrawableColor(ThemeManager.getInstance().getTextColorSecondary())
            } else {
                indicatorView.setUnSelectedDrawableColor(
                    ResourceUtils.getAttrColor(
                        binding.root.context,
                        android.R.attr.textColorHint
                    )
                )
            }
            // The index is converted with toInt(); onIndicatorClick ignores negative values.
            indicatorView.setChildIndicatorClickListener({ index -> this.onIndicatorClick(index.toInt()) })
        }
        // 初始化完成后，主动触发第一次播放
        binding.viewPager.post {
            // First playback is started here directly; later pages are played from the page
            // callback's IDLE branch.
            scheduleFirstPlay()
        }
    }

    /**
     * Pauses every attached page except position, asks that page's holder to load and update GIF
     * playback, then moves the preload control and manager to position and invalidates, so
     * preloading is ranked around it. A position without an attached holder still updates preload
     * priority. After a release, the preloadManager calls are skipped because it is null.
     */
    fun playAt(position: Int) {
        DebugLog.log { "onPageSelected: position=$position" }
        try {
            // 先暂停所有非当前页的播放器
            holders.forEach { (idx, h) ->
                if (idx != position) h.pauseForScroll()
            }

            holders[position]?.loadOnce()
            holders[position]?.updateGifPlayback()

            // 主动触发当前播放项优先
            preloadControl?.setCurrentPlayingIndex(position)
            preloadManager?.setCurrentPlayingIndex(position)
            
            try {
                preloadManager?.invalidate()
            } catch (e: Exception) {
                DebugLog.log { "PreloadManager.invalidate()异常: ${e.message}" }
            }
        } catch (e: Exception) {
            DebugLog.log { "页面选中处理异常: ${e.message}" }
        }
    }
}
