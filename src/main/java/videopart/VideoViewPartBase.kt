package videopart

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.databinding.DataBindingComponent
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
 * let go when the part leaves the window, and made again by the next video.
 */
open class VideoViewPartBase(private val space: Space, private val component: DataBindingComponent) {
    private var viewPart: ViewPart? = null
    private var player: ExoPlayer? = null

    fun getViewPart(): ViewPart? = viewPart

    open fun onViewPartCreated(viewPart: ViewPart) {}

    fun setVideo(video: VideoModel) {
        val part = viewPart ?: createViewPart()
        val player = player ?: ExoPlayer.Builder(space.context).build().also {
            it.volume = 0f
            it.repeatMode = Player.REPEAT_MODE_ONE
            player = it
        }
        (part.getBinding() as ItemVideoViewPartBinding).playerView.player = player
        player.setMediaItem(MediaItem.fromUri(video.url))
        player.prepare()
        player.playWhenReady = true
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
