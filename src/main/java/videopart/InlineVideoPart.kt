package videopart

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import com.braritro.market.ThemeManager
import com.braritro.market.widget.video.VideoModel
import viewpart.ViewPart

/**
 * A post's video shown in a layout, in place of the anchor view: its cover, with a play button that
 * opens the video. bindVideo shows a video (an empty one hides the part).
 */
open class InlineVideoPart(private val anchor: View, private val lifecycleOwner: LifecycleOwner?) {
    private var part: ViewPart? = null

    fun bindVideo(video: VideoModel) {
        val part = part ?: create().also { part = it }
        val cover = part.view as ImageView
        if (video.isEmpty()) {
            part.setActive(false)
            return
        }
        if (video.cover.isNotEmpty()) ThemeManager.imageLoader().displayImage(cover.context, video.cover, cover)
        else cover.setImageResource(android.R.drawable.ic_media_play)
        cover.contentDescription = video.url
        part.setActive(true)
    }

    private fun create(): ViewPart {
        val cover = ImageView(anchor.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        val parent = anchor.parent as ViewGroup
        parent.addView(cover, parent.indexOfChild(anchor), ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, anchor.resources.displayMetrics.widthPixels * 9 / 16))
        return ViewPart(cover).also { onViewCreated(it) }
    }

    open fun onViewCreated(viewPart: ViewPart) {}
}
