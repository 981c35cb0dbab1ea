package videopart

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.databinding.DataBindingComponent
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.braritro.market.databinding.ItemVideoViewPartBinding
import com.braritro.market.widget.video.VideoModel
import viewpart.ViewPart

/**
 * A video played in place of a Space of a layout. The first video set makes the part (the player
 * view of item_video_view_part), puts it where the Space is, with the Space's layout params, and
 * hands it to onViewPartCreated; each video then plays there muted and looping. The player is
 * let go when the part leaves the window, and made again by the next video. A card's holder sets
 * the card's video (none hides the part) and its position in the list, and lets go of the video
 * when recycled; onInitView and onBindData set the part up once and bind each video.
 */
open class VideoViewPartBase(private val space: Space, private val component: DataBindingComponent) {
    private var viewPart: ViewPart? = null
    private var player: ExoPlayer? = null

    var position: Int = -1
        private set

    constructor(space: Space, component: DataBindingComponent, lifecycleOwner: LifecycleOwner?, autoPlay: Boolean) :
        this(space, component)

    fun getViewPart(): ViewPart? = viewPart

    open fun onViewPartCreated(viewPart: ViewPart) {}

    open fun onInitView(viewPart: ViewPart) {}

    fun setPosition(position: Int) {
        this.position = position
    }

    /** A card's video, or none (the part is hidden). */
    fun setVideo(video: VideoModel?) {
        if (video == null || video.isEmpty()) {
            viewPart?.setActive(false)
            return
        }
        onBindData(viewPart ?: createViewPart().also { onInitView(it) }, video)
    }

    open fun onRecycle() {
        viewPart?.setActive(false)
        player?.stop()
        viewPart?.let { resetViewPart(it) }
    }

    /** Sets the part back for its next video (the holder is recycled). */
    open fun resetViewPart(viewPart: ViewPart) {}

    /** Plays the video in the part. */
    open fun onBindData(viewPart: ViewPart, video: VideoModel) {
        viewPart.setActive(true)
        val player = player ?: ExoPlayer.Builder(space.context).build().also {
            it.repeatMode = Player.REPEAT_MODE_ONE
            player = it
        }
        (viewPart.getBinding() as ItemVideoViewPartBinding).playerView.player = player
        player.setMediaItem(MediaItem.fromUri(video.url))
        player.volume = if (viewPart.isMuted) 0f else 1f
        player.prepare()
        player.playWhenReady = viewPart.autoPlay
    }

    private fun createViewPart(): ViewPart {
        val binding = ItemVideoViewPartBinding.inflate(LayoutInflater.from(space.context), component)
        val root = binding.root
        (space.parent as? ViewGroup)?.let { parent ->
            val index = parent.indexOfChild(space)
            parent.removeView(space)
            parent.addView(root, index, space.layoutParams)
        }
        root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}

            override fun onViewDetachedFromWindow(v: View) {
                player?.release()
                player = null
            }
        })
        return ViewPart(root, binding).also {
            viewPart = it
            onViewPartCreated(it)
        }
    }
}
