package videopart

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingComponent
import androidx.lifecycle.LifecycleOwner
import com.braritro.market.ThemeManager
import com.braritro.market.widget.video.VideoModel
import viewpart.ViewPart

/**
 * The video of a list card, in place of its anchor (a Space): the video's cover with its play
 * sign. setVideo shows a card's video (none hides the part), setPosition says where the card is
 * in its list, onRecycle lets go of the video. Subclasses set the part up once (onInitView) and
 * bind each video (onBindData).
 */
open class VideoViewPartBase(
    private val anchor: View,
    protected val component: DataBindingComponent?,
    private val lifecycleOwner: LifecycleOwner?,
    private val autoPlay: Boolean,
) {
    private var viewPart: ViewPart? = null
    var position: Int = -1
        private set

    fun setPosition(position: Int) {
        this.position = position
    }

    fun setVideo(video: VideoModel?) {
        if (video == null || video.isEmpty()) {
            viewPart?.setActive(false)
            return
        }
        val part = viewPart ?: create().also {
            viewPart = it
            onInitView(it)
        }
        onBindData(part, video)
    }

    open fun onInitView(viewPart: ViewPart) {
    }

    /** Shows the video's cover; its address is what a tap plays. */
    open fun onBindData(viewPart: ViewPart, data: VideoModel) {
        val cover = viewPart.view as ImageView
        if (data.cover.isNotEmpty()) ThemeManager.imageLoader().displayImage(cover.context, data.cover, cover)
        else cover.setImageResource(android.R.drawable.ic_media_play)
        cover.contentDescription = data.url
        viewPart.setActive(true)
    }

    open fun onRecycle() {
        viewPart?.setActive(false)
    }

    private fun create(): ViewPart {
        val cover = ImageView(anchor.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        val parent = anchor.parent as ViewGroup
        parent.addView(cover, parent.indexOfChild(anchor), ViewGroup.MarginLayoutParams(anchor.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)))
        return ViewPart(cover)
    }
}
