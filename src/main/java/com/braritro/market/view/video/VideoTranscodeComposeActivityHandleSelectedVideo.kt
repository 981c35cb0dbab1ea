/*
 * Loads info for a chosen video path and passes it to a callback. If extraction throws, the error
 * is only logged and the callback is never called.
 */
package com.braritro.market.view.video

import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun handleSelectedVideo(
    activity: VideoTranscodeComposeActivity,
    path: String,
    onVideoInfoLoaded: (VideoTranscodeComposeActivity.VideoInfo) -> Unit
)
{
    try
    {
        // Video info is read off the caller's dispatcher
        val videoInfo = withContext(Dispatchers.IO)
        {
            activity.extractVideoInfo(path)
        }
        // Runs after withContext returns, so the callback runs back on the caller's dispatcher.
        onVideoInfoLoaded(videoInfo)
    }
    catch (e: Exception)
    {
        // CancellationException is also an Exception, so a cancelled load is caught and logged
        // here as well.
        LogUtils.e("VideoTranscode", "获取视频信息失败", e)
    }
}
