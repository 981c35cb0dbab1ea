package com.braritro.market.view.feedv8.util

import android.os.Handler
import android.os.Looper
import com.braritro.market.model.Entity
import com.braritro.market.model.FeedMultiPart
import com.braritro.market.network.Result

/** A step of FeedUploader's pipeline, as the uploader reports it. */
sealed class UploadState {
    object Preparing : UploadState()
    data class Compressing(val index: Int, val total: Int) : UploadState()
    data class Uploading(val index: Int, val total: Int) : UploadState()
    data class CompressProgress(val progress: Float) : UploadState()
    data class UploadProgress(val progress: Float) : UploadState()
    data class Status(val text: String) : UploadState()
    data class Finished(val result: Result<Entity>) : UploadState()
    data class Error(val exception: Throwable) : UploadState()
}

/** What an upload's watcher is told: its steps (video ones with their progress) and its end. */
sealed class UploadEvent {
    object Idle : UploadEvent()
    data class Status(val text: String) : UploadEvent()
    object CompressingImages : UploadEvent()
    object UploadingImages : UploadEvent()
    data class CompressingVideo(val progress: Float) : UploadEvent()
    data class UploadingVideo(val progress: Float) : UploadEvent()
    data class Failed(val exception: Throwable?, val message: String?) : UploadEvent()
    data class Succeed(val result: Result<Entity>) : UploadEvent()
}

interface UploadListener {
    /** The part after a step (pictures uploaded...). */
    fun onMultiPartChanged(multiPart: FeedMultiPart)

    fun onUploadEvent(event: UploadEvent)
}

/**
 * One running upload: the uploader emits its steps and updates its part from any thread; the
 * listener hears them on the main thread, the last event and part again when it is set.
 */
class UploadJob {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: UploadListener? = null
    private var lastEvent: UploadEvent = UploadEvent.Idle
    private var lastPart: FeedMultiPart? = null

    fun setListener(listener: UploadListener) = onMain {
        this.listener = listener
        lastPart?.let { listener.onMultiPartChanged(it) }
        listener.onUploadEvent(lastEvent)
    }

    fun update(multiPart: FeedMultiPart) = onMain {
        lastPart = multiPart
        listener?.onMultiPartChanged(multiPart)
    }

    fun emit(state: UploadState) {
        val event = when (state) {
            UploadState.Preparing -> UploadEvent.Status("正在准备数据")
            is UploadState.Compressing -> UploadEvent.CompressingImages
            is UploadState.Uploading -> UploadEvent.UploadingImages
            is UploadState.CompressProgress -> UploadEvent.CompressingVideo(state.progress)
            is UploadState.UploadProgress -> UploadEvent.UploadingVideo(state.progress)
            is UploadState.Status -> UploadEvent.Status(state.text)
            is UploadState.Finished -> UploadEvent.Succeed(state.result)
            is UploadState.Error -> UploadEvent.Failed(state.exception, state.exception.message)
        }
        onMain {
            lastEvent = event
            listener?.onUploadEvent(event)
        }
    }

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }
}
