package com.braritro.market.view.feed.reply.component

import android.graphics.drawable.Animatable
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.ItemFeedGoodsDetailImageBinding
import com.braritro.market.media3.ExoPlayerPool
import com.braritro.market.media3.LivePhotoControlViewModel
import com.braritro.market.view.feed.reply.FeedDetailV13ViewModel
import gif.GifHolder

/**
 * A page of a feed's large pictures (item_feed_goods_detail_image): the picture, a tap opens the
 * viewer at it; a live photo's video plays on a player that the pool lends, once the page is the one
 * shown (loadOnce), from what the preload manager has loaded; its "LIVE" mark shows while the
 * pager rests.
 */
@UnstableApi
class FeedDetailV13StyleViewHolder(
    itemView: View,
    private val onImageClick: (Int, View) -> Unit,
    @Suppress("UNUSED_PARAMETER") images: List<String>,
    @Suppress("UNUSED_PARAMETER") viewModel: FeedDetailV13ViewModel,
    private val livePhotos: LivePhotoControlViewModel,
    private val preloadManager: DefaultPreloadManager,
    private val playerPool: ExoPlayerPool,
    private val isActive: () -> Boolean,
) : RecyclerView.ViewHolder(itemView), GifHolder {
    private val binding: ItemFeedGoodsDetailImageBinding = DataBindingUtil.getBinding(itemView)!!
    private var url: String? = null
    private var player: ExoPlayer? = null

    private val videoUrl: String? get() = url?.let { livePhotos.getVideoUrl(it) }

    init {
        binding.root.setOnClickListener { onImageClick(bindingAdapterPosition, binding.imageView) }
    }

    fun bindTo(url: String) {
        hidePlayerView()
        this.url = url
        ThemeManager.getInstance().loadImage(itemView.context, url, binding.imageView, R.drawable.default_square)
    }

    fun onViewAttachedToWindow() = hideControls()

    fun onViewDetachedFromWindow() = hidePlayerView()

    /** Plays the live photo's video (muted unless the sound is on), once for the page shown. */
    fun loadOnce() {
        if (player != null || !isActive() || !livePhotos.isEnabled()) return
        val video = videoUrl ?: return
        playerPool.addPlayerListener(bindingAdapterPosition) { p ->
            player = p
            val item = MediaItem.Builder().setUri(video).setMediaId(video).build()
            val source = preloadManager.getMediaSource(item)
            if (source != null) p.setMediaSource(source) else p.setMediaItem(item)
            p.volume = if (livePhotos.isAudioEnabled()) 1f else 0f
            p.prepare()
            p.play()
            binding.playerView.player = p
            binding.playerView.visibility = View.VISIBLE
        }
    }

    fun pauseForScroll() {
        player?.pause()
    }

    /** Gives the player back to the pool; the picture shows again. */
    fun hidePlayerView() {
        player?.let {
            binding.playerView.player = null
            playerPool.recycle(it)
        }
        player = null
        binding.playerView.visibility = View.GONE
    }

    fun showControls() {
        binding.titleText.text = "LIVE"
        binding.titleText.visibility = if (videoUrl != null) View.VISIBLE else View.GONE
    }

    fun hideControls() {
        binding.titleText.visibility = View.GONE
    }

    /** Plays the page's GIF, as the page shown. */
    fun updateGifPlayback() = setActive(true)

    override fun setActive(active: Boolean) {
        val gif = binding.imageView.drawable as? Animatable ?: return
        if (active) gif.start() else gif.stop()
    }
}
