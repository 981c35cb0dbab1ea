package com.braritro.market.view.video

import com.blankj.utilcode.util.u789_2
import kotlinx.coroutines.u862_2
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
        val videoInfo = withContext(u862_2.Ԩ())
        {
            activity.loadVideoInfo(path)
        }
        // This runs back on the caller's dispatcher after the load returns.
        onVideoInfoLoaded(videoInfo)
    }
    catch (e: Exception)
    {
        // A load failure is logged and swallowed, and the callback is never invoked.
        u789_2.ֈ("VideoTranscode", "获取视频信息失败", e)
    }
}
