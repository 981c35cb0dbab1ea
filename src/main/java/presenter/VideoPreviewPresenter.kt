package presenter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import media.VideoUploadParams
import preview.VideoPreviewView

/**
 * Shows a video's preview (VideoPreviewView): its length, and a tap plays it with the device's
 * player while the presenter is enabled.
 */
class VideoPreviewPresenter(private val view: VideoPreviewView) {
    var isEnabled = false
    private var params: VideoUploadParams? = null

    fun inflate(inflater: LayoutInflater, parent: ViewGroup) {
        view.inflate(inflater, parent).root.setOnClickListener { play() }
    }

    fun getView(): View = view.binding.root

    /** The binding of the preview's picture (VideoPreviewBinding). */
    fun previewImage(): Any = view.binding

    fun bind(params: VideoUploadParams) {
        this.params = params
        val seconds = params.duration / 1000
        view.binding.durationView.text = String.format("%d:%02d", seconds / 60, seconds % 60)
        if (params.autoPlay) play()
    }

    private fun play() {
        val url = params?.url?.takeIf { it.isNotEmpty() } ?: return
        if (!isEnabled) return
        val intent = android.content.Intent(android.content.Intent.ACTION_VIEW)
            .setDataAndType(Uri.parse(url), "video/*")
            .addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
        runCatching { view.context.startActivity(intent) }
    }
}
