/*
 * Shows one pager page as a picture loaded with Glide and, for a live photo, plays a looping video
 * over it. onCreateView stacks the image, player and spinner views. onViewCreated decides whether
 * a video is needed. It then either plays the item's own video URL at once or waits on the shared
 * PhotoViewModel's urlEventFlow for a resolved one. Setup ends by attaching a player to
 * playerView, and onDestroyView releases whichever player is attached there; helpers check the
 * lateinit views before touching them.
 */
package com.braritro.market.view.photo.update

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.braritro.market.manager.DebugLog
import com.braritro.market.view.photo.PhotoItem
import com.bumptech.glide.Glide
import kotlinx.coroutines.launch
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.withTimeoutOrNull

/**
 * A page of the photo pager: the picture ("photo" argument, a PhotoItem) and, for a live photo,
 * its video played over it once its URL is known (its own or resolved by PhotoViewModel).
 */
class ImageFragment : Fragment() {

    /**
     * Scoped to the activity, so every page shares one instance with its flows and URL cache.
     */
    private val fragmentViewModel: PhotoViewModel by viewModels({ requireActivity() })

    /**
     * Re-read from the arguments on each access; throws if the "photo" argument is missing.
     */
    private val imageUrl: PhotoItem get() = requireArguments().getParcelable("photo")!!
    private lateinit var playerView: PlayerView
    private lateinit var progressView: ProgressBar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
        playerView = PlayerView(context).apply { useController = false; visibility = View.GONE }
        progressView = ProgressBar(context).apply { visibility = View.GONE }
        // Glide shows thumbnailUrl first and replaces it with imageUrl once that loads; the
        // request follows this fragment's lifecycle.
        Glide.with(this).load(imageUrl.imageUrl).thumbnail(Glide.with(this).load(imageUrl.thumbnailUrl)).into(imageView)
        // The addView order sets the stacking: picture at the bottom, video over it, spinner
        // centered on top.
        return FrameLayout(context).apply {
            addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(playerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(progressView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val localVideoUrl = imageUrl.videoUrl
        // With no video of its own and live photos turned off, the page stays a still picture and
        // no player is built.
        if (localVideoUrl.isNullOrEmpty() && !fragmentViewModel.livePhotoEnabledStateFlow.value) return
        setLoadingSource(true)
        val player = ExoPlayer.Builder(requireContext()).build()
        // lifecycleScope runs on Dispatchers.Main.immediate, so from the main thread the coroutine
        // runs up to its first suspension (subscribing to urlEventFlow) before launch returns; it
        // is cancelled with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            if (localVideoUrl.isNullOrEmpty()) setupPlayer(null, player) else setupPlayerFromFragment(player, localVideoUrl)
        }
        // Asked once the page waits for the answer (setupPlayer), so the answer isn't missed.
        if (localVideoUrl.isNullOrEmpty()) fragmentViewModel.resolveVideoUrl(imageUrl.imageUrl)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the player attached to playerView is released, so a player must be attached to be
        // freed here.
        getExoPlayer()?.release()
        playerView.player = null
    }

    /**
     * Playback starts only if the fragment is resumed at the moment of setup; otherwise the player
     * is prepared but stays paused.
     */
    private fun isCurrentPageActive() = isResumed

    /**
     * Null before the view exists or when the attached player isn't an ExoPlayer.
     */
    private fun getExoPlayer(): ExoPlayer? = if (::playerView.isInitialized) playerView.player as? ExoPlayer else null

    /** Plays the video over the picture, looped, muted unless the viewer turned the sound on. */
    private fun setupPlayerFromFragment(player: ExoPlayer, url: String) {
        player.setMediaItem(MediaItem.fromUri(url))
        player.repeatMode = Player.REPEAT_MODE_ONE
        // Volume is read once here, so later changes to audioEnabledStateFlow don't reach a player
        // already set up.
        player.volume = if (fragmentViewModel.audioEnabledStateFlow.value) 1f else 0f
        player.prepare()
        player.playWhenReady = isCurrentPageActive()
        attachPlayer(player)
        playerView.visibility = View.VISIBLE
        setLoadingSource(false)
    }

    private fun setLoadingSource(loading: Boolean) {
        if (::progressView.isInitialized) progressView.visibility = if (loading) View.VISIBLE else View.GONE
    }

    private fun attachPlayer(player: ExoPlayer) {
        if (::playerView.isInitialized) playerView.player = player
    }

    /** Stops the video and shows the picture alone. */
    private fun resetPlaybackStateOf() {
        getExoPlayer()?.let { it.stop(); it.clearMediaItems() }
        if (::playerView.isInitialized) playerView.visibility = View.GONE
    }

    /**
     * The event serves only as a signal; the URL played comes from localVideoUrl or from the view
     * model's cache keyed by the item's url.
     */
    private suspend fun setupPlayer(localVideoUrl: String?, player: ExoPlayer) {
        try {
            // Wait for the first URL from the view model, giving up after 10 seconds
            val result = withTimeoutOrNull(10_000) {
                // Events arriving while the fragment isn't added are dropped; take(1).first()
                // returns the first one that passes, and withTimeoutOrNull yields null after 10
                // 000 ms.
                fragmentViewModel
                    .urlEventFlow
                    .filter { isAdded }
                    .take(1)
                    .first()
            }
            if (result != null) {
                val currentUrl = when {
                    !localVideoUrl.isNullOrEmpty() -> localVideoUrl
                    else -> fragmentViewModel.getCachedUrl(imageUrl.url)
                }

                if (currentUrl != null && isAdded && isCurrentPageActive()) {
                    // Prefers a player already attached to the view and falls back to the one
                    // passed in.
                    val targetPlayer = getExoPlayer() ?: player
                    DebugLog.log {
                        "异步获取视频URL成功: $currentUrl, 使用播放器: ${if (getExoPlayer() != null) "当前exoPlayer" else "传入player"}"
                    }
                    setupPlayerFromFragment (targetPlayer, currentUrl)
                } else {
                    DebugLog.log {
                        "异步获取URL后状态检查失败: currentUrl=$currentUrl, isAdded=$isAdded, isCurrentPageActive=${isCurrentPageActive()}"
                    }
                    setLoadingSource(false)
                    // Attaching the unprepared player lets onDestroyView release it, even though
                    // nothing plays.
                    attachPlayer(player)
                }
            } else {
                DebugLog.log {
                    "异步获取视频URL超时，释放播放器"
                }
                resetPlaybackStateOf()
                setLoadingSource(false)
                attachPlayer(player)
            }

        } catch (e: TimeoutCancellationException) {
            DebugLog.log {
                "视频URL解析超时: ${e.message}"
            }
            // Every failure branch ends the same way: the picture alone, no spinner, and the
            // player attached for release.
            resetPlaybackStateOf()
            setLoadingSource(false)
            attachPlayer(player)
        } catch (e: Exception) {
            DebugLog.log {
                "异步获取视频URL异常: ${e.message}"
            }
            resetPlaybackStateOf()
            setLoadingSource(false)
            attachPlayer(player)
        }
    }
}
