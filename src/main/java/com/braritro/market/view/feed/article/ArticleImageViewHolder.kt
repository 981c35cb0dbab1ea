/*
 * Shows one image block of an article in a feed detail list, sizes its cover from a cached or
 * decoded aspect ratio, and opens a full-screen preview when the cover is tapped. bind resolves
 * the ArticleImage from the shared UI state flow and loads either an animated GIF or a large
 * static image. A view attach listener keeps the live-photo badge in step with an activity-scoped
 * LivePhotoControlViewModel while the row is attached. On click, the holder gathers the on-screen
 * rects of every image in the article so the preview can animate from them.
 */
package com.braritro.market.view.feed.article

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.databinding.DataBindingComponent
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.databinding.ItemArticleViewImageBinding
import com.braritro.market.viewholder.v8.image.ImageUrlUtils
import com.braritro.market.extend.getGlobalRect
import com.braritro.market.extend.resetCover
import com.braritro.market.extend.setDebounceClickListener
import com.braritro.market.extend.toImageUrls
import com.braritro.market.imageloader.ImageLoader
import com.braritro.market.imageloader.RequestListenerAdapter
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.DebugLog
import com.braritro.market.manager.ImageManager
import com.braritro.market.media3.LivePhotoControlViewModel
import com.braritro.market.model.HolderItem
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.DensityUtils
import com.braritro.market.view.feed.reply.FeedArticleDetailFragment
import com.braritro.market.view.feed.reply.FeedDetailV13ViewModel
import com.braritro.market.view.feedv8.ArticleImage
import com.braritro.market.view.feedv8.ArticleModel
import com.braritro.market.viewholder.BindingViewHolder
import com.braritro.market.viewholder.OnItemClickListener
import com.braritro.market.viewholder.v8.image.ImageUrlResolver
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.StateFlow
import com.braritro.market.app.ImageLoaderOptions
import com.braritro.market.app.OnImageLoadListener
import java.util.Locale

/**
 * Holds the uiDataFlow so bind can index into the current article list, and the constructor
 * livePhotoControlViewModel so the preview gets the live-photo enabled, audio and current-id
 * values at click time.
 */
class ArticleImageViewHolder(
    itemView: View,
    comp: DataBindingComponent,
    itemActionHandler: OnItemClickListener?,
    private val uiDataFlow: StateFlow<FeedDetailV13ViewModel.UiState>,
    private val livePhotoControlViewModel: LivePhotoControlViewModel
) : BindingViewHolder(itemView, comp, itemActionHandler) {

    /**
     * Set on every bind and read by the live-photo update and by the load callback, which compares
     * it by identity to drop stale rebinds.
     */
    private lateinit var model: ArticleImage
    /**
     * Index of this image among image-type articles only, not the adapter position; the preview
     * and the rect array are indexed by it, and other holders read it in onCoverClick.
     */
    private var position: Int = 0
    /**
     * Collection of the live-photo state flow, running only while the view is attached.
     */
    private var job: Job? = null
    /**
     * Guards against registering a second attach listener when bind calls
     * setupLivePhotoStateListener again.
     */
    private var liveStateListenerAdded = false

    init {
        val binding = getBinding() as ItemArticleViewImageBinding
        // Vertical gradient, bottom to top, drawn behind shadowView, which bind shows only when
        // the image is clamped to the minimum ratio.
        val shadowDrawable = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(-0x1, 0xFFFFFF)
        )
        binding.shadowView.background = shadowDrawable
        
        setupLivePhotoStateListener()
    }

    override fun bind(data: Any) {
        val articles = uiDataFlow.value.articles
        val item = data as HolderItem
        // The HolderItem carries an index into the current articles list, and that entry is cast
        // to ArticleImage.
        model = articles[item.intValue] as ArticleImage
        
        // Uses reference equality, so two identical image entries still get distinct indexes;
        // yields -1 if the model is not among the image entries.
        position = articles
            .filter { it.type === ArticleModel.Type.Image }
            .indexOfFirst { it === model }

        val binding = getBinding() as ItemArticleViewImageBinding
        binding.tvDesc.text = model.desc
        
        binding.tvDesc.visibility = if (TextUtils.isEmpty(model.desc)) android.view.View.GONE else android.view.View.VISIBLE

        // A null size means no dimensions have been recorded for this URL yet, which selects the
        // fit-center path with a size-recording listener.
        val size = ImageManager.get().getImageSize(model.url)

        val url = model.url ?: ""
        val isGif = url.lowercase(Locale.ROOT).endsWith(".gif")
        val autoPlay = isGif && ThemeManager.config().isGifAutoPlay
        val largeUrl = ImageUrlResolver.toLargeUrl(model.url ?: "")
        // Auto-playing GIFs load the original URL; everything else loads the resolver's large
        // variant.
        val targetUrl = if (autoPlay) url else largeUrl
        var listener: OnImageLoadListener? = null

        binding.ivCover.resetCover()
        // Only auto-playing GIFs are monitored; an empty URL clears any URL left from an earlier
        // bind of this recycled view.
        binding.monitorView.setMonitorUrl(if (autoPlay) targetUrl else "")

        if (size != null) {
            binding.ivCover.scaleType = ImageView.ScaleType.MATRIX
            val minRatio = 0.4090909f
            // Images taller than the minimum ratio are clamped to it and the shadow is shown; for
            // example 300x1000 gives 0.3, which is raised to the minimum.
            var ratio = (size.width / size.height.toFloat())
            if (ratio < minRatio) {
                binding.shadowView.visibility = android.view.View.VISIBLE
                ratio = minRatio
            } else {
                binding.shadowView.visibility = android.view.View.GONE
            }
            val screenWidth = com.braritro.market.util.DensityUtils.getScreenWidth(context)
            val padding = com.braritro.market.util.DensityUtils.dp2px(context, 32f)
            val width = screenWidth - padding
            val params = binding.ivCover.layoutParams
            params.width = width
            // Width spans the screen minus 32dp of padding; with a 1080px screen and 96px padding,
            // width is 984, and a ratio of 0.5 gives a height of 1968.
            params.height = (width / ratio).toInt()
        } else {
            binding.shadowView.visibility = android.view.View.GONE
            binding.ivCover.scaleType = ImageView.ScaleType.FIT_CENTER
            // With no cached size, the decoded drawable's intrinsic size is stored under the
            // model URL. The rebind is posted, so it runs after this load callback returns.
            val boundModel = model
            listener = OnImageLoadListener { url, drawable, view, change, e ->
                if (drawable != null) {
                    val w = drawable.intrinsicWidth
                    val h = drawable.intrinsicHeight
                    ImageManager.get().putSize(boundModel.url ?: "", w, h)
                    binding.root.post { if (model === boundModel) bind(data) }
                }
            }
        }
        
        // Numbered from 1 for accessibility.
        binding.ivCover.contentDescription = "图片 ${position + 1}"
        
        binding.ivCover.setDebounceClickListener { onCoverClick() }

        val isLive = ImageUrlUtils.isLivePhotoUrl(model.url)
        binding.livePhotoTag.visibility = if (isLive) android.view.View.VISIBLE else android.view.View.GONE
        if (isLive) {
            // Repeated calls are ignored by the flag, so this only registers if init has not
            // already done so.
            setupLivePhotoStateListener()
        }
        val isHdr = ImageUrlUtils.isHdrUrl(model.url)
        // HDR and live-photo badges share space; the live tag wins when both apply.
        binding.hdrView.visibility = if (isHdr && binding.livePhotoTag.visibility != android.view.View.VISIBLE) android.view.View.VISIBLE else android.view.View.GONE

        // Flushes data-binding changes before the image request starts.
        binding.executePendingBindings()

        // Keeps disk-cached source data for the GIF and loads the large static URL as a thumbnail
        // until the animation is ready; the size listener is attached only when no size was known.
        if (autoPlay) {
            ImageLoader.with(context)
                .load(targetUrl)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.image_loader_placeholder)
                .thumbnail(ImageLoader.with(context).load(largeUrl).diskCacheStrategy(DiskCacheStrategy.DATA))
                .let { builder -> if (listener != null) builder.listener(RequestListenerAdapter<Drawable>(targetUrl, listener)) else builder }
                .into(binding.ivCover)
        } else {
            ThemeManager.imageLoader().display(
                context,
                targetUrl,
                binding.ivCover,
                ImageLoaderOptions.create().placeholder(R.drawable.image_loader_placeholder).build(),
                listener,
                null
            )
        }
    }

    /**
     * Registers one attach listener for the holder's lifetime; collection starts on attach and is
     * cancelled on detach, so recycled off-screen rows do not keep collecting.
     */
    private fun setupLivePhotoStateListener() {
        if (liveStateListenerAdded) return
        liveStateListenerAdded = true
        itemView.addOnAttachStateChangeListener(object : android.view.View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: android.view.View) {
                // Falls back to the current activity when the view context does not resolve to
                // one; without a ComponentActivity no view model is found and nothing updates.
                val activity = com.braritro.market.util.ContextUtils.findActivity(context) ?: ThemeManager.currentActivity()
                val componentActivity = activity as? ComponentActivity
                // This is the activity-scoped instance, separate from the constructor's
                // livePhotoControlViewModel.
                val vm = componentActivity?.let { ViewModelProvider(it).get(LivePhotoControlViewModel::class.java) }
                
                if (vm != null) {
                    // Applies the current value immediately so the badge is correct before the
                    // flow emits.
                    updateLivePhotoState(vm.isEnabled())
                }

                if (vm != null) {
                    // Cancels any earlier collection so repeated attaches never leave two
                    // collectors updating the same views.
                    job?.cancel()
                    job = vm.enabledStateFlow.onEach { isEnabled ->
                        updateLivePhotoState(isEnabled)
                    }.launchIn(vm.viewModelScope)
                }
            }

            override fun onViewDetachedFromWindow(v: android.view.View) {
                job?.cancel()
                job = null
            }
        })
    }

    /**
     * Redraws the live-photo tag and its on or off icon for the bound image.
     */
    private fun updateLivePhotoState(currentLivePhotoState: Boolean) {
        // Attach can happen before the first bind, when there is no model yet.
        if (!::model.isInitialized) {
            return
        }
        DebugLog.log { "图文更新状态 currentLivePhotoState：$currentLivePhotoState" }
        val binding = getBinding() as ItemArticleViewImageBinding
        val isLive = ImageUrlUtils.isLivePhotoUrl(model.url)
        binding.livePhotoTag.visibility = if (isLive) android.view.View.VISIBLE else android.view.View.GONE
        if (isLive) {
            val iconRes = if (currentLivePhotoState) R.drawable.ic_live_photo_on else R.drawable.ic_live_photo_off
            binding.livePhotoIcon.setImageResource(iconRes)
        }
    }

    /**
     * Collects the screen rect for every image in the article, indexed by image position, and
     * opens the preview at this image.
     */
    private fun onCoverClick() {
        // Only works inside FeedArticleDetailFragment; other hosts ignore the tap.
        val fragment = (getComponent() as? FragmentBindingComponent)?.fragment as? FeedArticleDetailFragment ?: return
        val binding = getBinding() as ItemArticleViewImageBinding
        val urls = fragment.article.toImageUrls()
        val rects = arrayOfNulls<Rect>(urls.size)
        val range = binding.ivCover.getGlobalRect()

        // The tapped cover's rect is also the base for estimating images that are not visible.
        rects[position] = range

        // Find previous images
        var i = adapterPosition
        // Walks backward through adapter positions and stops at the first one with no bound
        // holder, so only the contiguous visible run is measured.
        while (i >= 0) {
            i--
            val holder = fragment.recyclerView.findViewHolderForAdapterPosition(i) ?: break
            if (holder is ArticleImageViewHolder) {
                val holderBinding = holder.getBinding() as ItemArticleViewImageBinding
                rects[holder.position] = holderBinding.ivCover.getGlobalRect()
            }
        }

        // Find next images
        i = adapterPosition
        // Same walk forward, bounded by the adapter's item count.
        while (i < (fragment.recyclerView.adapter?.itemCount ?: 0)) {
            i++
            val holder = fragment.recyclerView.findViewHolderForAdapterPosition(i) ?: break
            if (holder is ArticleImageViewHolder) {
                val holderBinding = holder.getBinding() as ItemArticleViewImageBinding
                rects[holder.position] = holderBinding.ivCover.getGlobalRect()
            }
        }

        // Estimate rects for images that are not on screen
        i = 0
        // Images still missing a rect get the tapped rect shifted up by the status bar height if
        // they come earlier, or down if they come later, so the preview animates from roughly the
        // right direction.
        while (i < rects.size) {
            if (rects[i] == null) {
                if (i < position) {
                    val offset = DensityUtils.getStatusBarHeight(context)
                    val upRect = Rect(range)
                    upRect.offset(0, -offset)
                    rects[i] = upRect
                } else if (i > position) {
                    val offset = DensityUtils.getStatusBarHeight(context)
                    val downRect = Rect(range)
                    downRect.offset(0, offset)
                    rects[i] = downRect
                }
            }
            i++
        }

        // The URL list is passed as both the original and source arrays, with large-resolved URLs
        // as the second argument and the constructor view model's current live-photo values.
        ActionManagerCompat.showImagePreview(
            ContextUtils.getActivity(context),
            urls.toTypedArray(),
            urls.map { ImageUrlResolver.toLargeUrl(it) }.toTypedArray(),
            position,
            "",
            urls.toTypedArray(),
            rects,
            false,
            null,
            false,
            livePhotoControlViewModel.enabledStateFlow.value,
            livePhotoControlViewModel.audioStateFlow.value,
            livePhotoControlViewModel.currentIdStateFlow.value,
            null,
            "feed"
        )
    }

    /**
     * Lets the adapter inflate the matching layout without creating a holder.
     */
    companion object {
        private const val LAYOUT_RES = R.layout.item_article_view_image

        fun getLayoutRes(): Int {
            return LAYOUT_RES
        }
    }
}
