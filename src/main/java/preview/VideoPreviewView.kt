package preview

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import databinding.VideoPreviewBinding

/** The view of a video's preview (video_preview): its first frame and its length. */
class VideoPreviewView(val context: Context) {
    lateinit var binding: VideoPreviewBinding
        private set

    fun inflate(inflater: LayoutInflater, parent: ViewGroup): VideoPreviewBinding =
        VideoPreviewBinding.inflate(inflater, parent, false).also { binding = it }
}
