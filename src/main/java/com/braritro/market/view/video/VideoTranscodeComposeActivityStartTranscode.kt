/*
 * Runs H.265 transcoding through VideoTranscodeUtil and turns its listener events into caller
 * callbacks for status text with an error flag, progress percent, result text and transcoding
 * state. onStart resets progress to 0 and onProgress passes the percent through. onSuccess forces
 * progress to 100, reports the output file name and clears the transcoding state. onError reports
 * the message with the error flag set. An exception thrown by the transcodeToH265 call itself
 * becomes an error status.
 */
package com.braritro.market.view.video

import android.content.Context
import android.net.Uri
import android.widget.Toast
import com.braritro.market.util.VideoTranscodeUtil

internal suspend fun startTranscode(
    transcodeUtil: VideoTranscodeUtil,
    videoPath: String,
    config: VideoTranscodeUtil.TranscodeConfig,
    onStatusChanged: (String, Boolean) -> Unit,
    onTranscodingStateChanged: (Boolean) -> Unit,
    onProgressChanged: (Int) -> Unit,
    onResultChanged: (String) -> Unit,
    context: Context
)
{
    try
    {
        transcodeUtil.transcodeToH265(
            videoPath,
            config,
            object : VideoTranscodeUtil.TranscodeListener
            {
                override fun onStart()
                {
                    // onStatusChanged gets true as its flag only in onError and the catch block;
                    // every other status passes false.
                    onStatusChanged("转码开始...", false)
                    onProgressChanged(0)
                }

                override fun onProgress(progress: Int)
                {
                    onProgressChanged(progress)
                    onStatusChanged("转码进度: $progress%", false)
                }

                override fun onSuccess(outputUri: Uri)
                {
                    onProgressChanged(100)
                    onStatusChanged("转码成功！视频已保存到相册", false)
                    onResultChanged("转码完成！视频已保存到相册\n输出文件: ${outputUri.toString().substringAfterLast("/")}")
                    onTranscodingStateChanged(false)
                    Toast.makeText(context, "转码完成！", Toast.LENGTH_LONG).show()
                }

                override fun onError(error: String)
                {
                    onStatusChanged("转码失败: $error", true)
                    // Every path here only ever passes false to onTranscodingStateChanged;
                    // success, error and the catch block all clear the state.
                    onTranscodingStateChanged(false)
                    Toast.makeText(context, "转码失败: $error", Toast.LENGTH_LONG).show()
                }
            }
        )
    }
    catch (e: Exception)
    {
        // Only exceptions thrown out of the transcodeToH265 call end up here, and unlike onError,
        // this path shows no toast.
        onStatusChanged("转码异常: ${e.message}", true)
        onTranscodingStateChanged(false)
    }
}
