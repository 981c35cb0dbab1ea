/*
 * Lets the user pick a video, reads its properties, and asks VideoTranscodeUtil to re-encode it to
 * H.265 at a fixed 1920×1080, 8 Mbps, 30 fps setting. A picked content Uri is turned into a file
 * path through MediaStore, extractVideoInfo reads track and metadata values on the IO dispatcher,
 * and the resulting VideoInfo feeds both a details panel and a comparison against the fixed output
 * settings. All screen state lives in Compose state objects inside VideoTranscodeScreen; the
 * helper methods never touch it directly but receive setter lambdas. Transcoding runs on a
 * background dispatcher and its listener posts progress, success and failure back to the main
 * thread, where they update that same state.
 */
package com.braritro.market.view.video

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LogUtils
import com.braritro.market.util.VideoTranscodeUtil
import com.braritro.market.view.goodsRanking.ThemeLocals
import java.io.File
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps no fields; screen state is created with remember rather than rememberSaveable inside
 * VideoTranscodeScreen, so a recreated activity, for example after rotation, starts with no video
 * selected.
 */
class VideoTranscodeComposeActivity : ComponentActivity() {

    /**
     * 视频信息数据类
     */
    data class VideoInfo(
        val width: Int,
        val height: Int,
        val frameRate: Float,
        val duration: Long,
        val fileSize: Long,
        val mimeType: String?,
        val bitrate: Int?
    ) {
        /**
         * Both dimensions must reach a tier, tested from largest down, so the first match wins:
         * 2560×1440 gives "(2K)", while a portrait 1080×1920 video fails every width test and gets
         * no tier label at all.
         */
        fun getResolutionLabel(): String {
            return when {
                width >= 3840 && height >= 2160 -> "$width×$height (4K)"
                width >= 2560 && height >= 1440 -> "$width×$height (2K)"
                width >= 1920 && height >= 1080 -> "$width×$height (Full HD)"
                width >= 1280 && height >= 720 -> "$width×$height (HD)"
                else -> "$width×$height"
            }
        }

        /**
         * Truncates to whole seconds and never splits out hours: 125500 ms gives 125 s, shown as
         * "2:05", and 3725000 ms gives "62:05".
         */
        fun getFormatDuration(): String {
            val seconds = duration / 1000
            val minutes = seconds / 60
            val remainingSeconds = seconds % 60
            return String.format("%d:%02d", minutes, remainingSeconds)
        }

        /**
         * Uses binary megabytes with up to two decimals and trailing zeros dropped: 5242880 bytes
         * gives "5MB" and 1572864 bytes gives "1.5MB". DecimalFormat follows the default locale,
         * so the decimal separator may be a comma.
         */
        fun getFormatFileSize(): String {
            val mb = fileSize / (1024.0 * 1024.0)
            val df = DecimalFormat("#.##")
            return "${df.format(mb)}MB"
        }

        /**
         * Compares the rate with its integer truncation to decide whether a fraction exists: 30f
         * gives "30fps", 23.976f gives "24.0fps" and 29.97f rounds to "30.0fps". Zero or negative
         * means the rate was not found.
         */
        fun getFormatFrameRate(): String {
            return if (frameRate > 0) {
                val formatted = if (frameRate == frameRate.toInt().toFloat()) {
                    frameRate.toInt().toString()
                } else {
                    String.format("%.1f", frameRate)
                }
                "${formatted}fps"
            } else {
                "未检测到"
            }
        }

        /**
         * Uses decimal megabits, unlike the binary file size: 2500000 gives "2.5Mbps". Null and
         * non-positive values both fall to the not-detected text.
         */
        fun getFormatBitrate(): String {
            return if (bitrate != null && bitrate > 0) {
                val mbps = bitrate / 1_000_000.0
                val df = DecimalFormat("#.##")
                "${df.format(mbps)}Mbps"
            } else {
                "未检测到"
            }
        }

        /**
         * Case-insensitive substring tests run in the listed order, so "video/avc" maps to
         * H264/AVC and "video/3gpp" to H263. Anything unmatched, such as a container type like
         * "video/mp4" from the metadata fallback, is returned unchanged. A null type gives the
         * unknown-format label, which buildComparisonText detects by its "未知" substring.
         */
        fun getCodecName(): String {
            if (mimeType == null) return "未知格式"
            return when {
                mimeType.contains("avc", ignoreCase = true) -> "H264/AVC"
                mimeType.contains("h264", ignoreCase = true) -> "H264/AVC"
                mimeType.contains("hevc", ignoreCase = true) -> "H265/HEVC"
                mimeType.contains("h265", ignoreCase = true) -> "H265/HEVC"
                mimeType.contains("vp8", ignoreCase = true) -> "VP8"
                mimeType.contains("vp9", ignoreCase = true) -> "VP9"
                mimeType.contains("av01", ignoreCase = true) -> "AV1"
                mimeType.contains("mpeg4", ignoreCase = true) -> "MPEG-4"
                mimeType.contains("3gpp", ignoreCase = true) -> "H263"
                else -> mimeType
            }
        }
    }

    /**
     * Sets the window title and hands the whole UI to VideoTranscodeScreen under the default
     * MaterialTheme.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "视频转码工具"

        setContent {
            MaterialTheme {
                VideoTranscodeScreen()
            }
        }
    }

    /**
     * Owns every piece of screen state and wires it to the cards below: path and info come from
     * the picker callback, while the transcoding flag, progress, status, success flag and result
     * come from startTranscode's listener. Reset clears everything except isTranscoding, which
     * needs no clearing because reset is disabled while a transcode runs.
     */
    @Composable
    private fun VideoTranscodeScreen() {
        val context = LocalContext.current
        val selectedVideoPath = remember { mutableStateOf<String?>(null) }
        val videoInfo = remember { mutableStateOf<VideoInfo?>(null) }
        val isTranscoding = remember { mutableStateOf(false) }
        val transcodeProgress = remember { mutableStateOf(0) }
        val statusText = remember { mutableStateOf("等待开始转码") }
        val resultText = remember { mutableStateOf<String?>(null) }
        val isSuccess = remember { mutableStateOf(false) }

        // Created once for this composition and reused for every transcode started from the
        // screen.
        val transcodeUtil = remember { VideoTranscodeUtil(context) }

        // Only RESULT_OK with a non-null data Uri is handled; a cancelled picker changes nothing.
        // Failures from handleSelectedVideo surface as a short Toast.
        val videoPicker = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.data?.let { uri ->
                    handleSelectedVideo(uri, context, { selectedVideoPath.value = it }, { videoInfo.value = it }) { errorMsg ->
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFFF5F5F5))
        ) {
            // The back icon simply finishes the activity; no running transcode is stopped here
            // beyond what lifecycleScope cancellation does.
            TopAppBar(
                title = { Text("视频转码工具") },
                navigationIcon = {
                    IconButton(onClick = { finish() }) {
                        Icon(
                            painter = painterResource(android.R.drawable.ic_menu_revert),
                            contentDescription = "返回",
                            tint = Color.White
                        )
                    }
                },
                backgroundColor = ThemeLocals.colors.current.accentColor,
                elevation = 6.dp
            )

            // Scrolls vertically so every card stays reachable when the details and comparison
            // text make the column taller than the screen.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                DeviceCompatibilityCard()
                
                // The picker asks for ACTION_PICK over external video content limited to video
                // MIME types; its Uri comes back through videoPicker above.
                VideoSelectionCard(
                    selectedPath = selectedVideoPath.value,
                    videoInfo = videoInfo.value,
                    onVideoSelect = {
                        val intent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                        intent.type = "video/*"
                        videoPicker.launch(intent)
                    }
                )
                
                // Start does nothing when no path is selected, which also matches the button being
                // disabled in that state.
                TranscodeControlCard(
                    isVideoSelected = selectedVideoPath.value != null,
                    isTranscoding = isTranscoding.value,
                    onStartTranscode = {
                        selectedVideoPath.value?.let { videoPath ->
                            startTranscode(
                                videoPath = videoPath,
                                transcodeUtil = transcodeUtil,
                                context = context,
                                onTranscodingStateChanged = { isTranscoding.value = it },
                                onProgressChanged = { transcodeProgress.value = it },
                                onStatusChanged = { status, success ->
                                    statusText.value = status
                                    isSuccess.value = success
                                },
                                onResultChanged = { resultText.value = it }
                            )
                        }
                    },
                    onReset = {
                        selectedVideoPath.value = null
                        videoInfo.value = null
                        transcodeProgress.value = 0
                        statusText.value = "等待开始转码"
                        resultText.value = null
                        isSuccess.value = false
                    }
                )
                
                TranscodeStatusCard(
                    statusText = statusText.value,
                    isSuccess = isSuccess.value,
                    transcodeProgress = transcodeProgress.value,
                    isTranscoding = isTranscoding.value,
                    resultText = resultText.value
                )
                
                ConfigurationCard()
            }
        }
    }

    /**
     * Sets the path first so the card can show the file name at once, then loads VideoInfo in
     * lifecycleScope; withContext moves extraction to the IO dispatcher and the result returns on
     * lifecycleScope's main dispatcher. A null path, a path whose file does not exist, or any
     * exception from the lookup ends in onError and leaves state unchanged.
     */
    private fun handleSelectedVideo(
        uri: Uri,
        context: Context,
        onVideoSelected: (String) -> Unit,
        onVideoInfoLoaded: (VideoInfo) -> Unit,
        onError: (String) -> Unit
    ) {
        try {
            val videoPath = resolveFilePath(uri, context)
            // A path from MediaStore is accepted only if a File at it exists; otherwise control
            // falls through to the error below.
            if (videoPath != null && File(videoPath).exists()) {
                onVideoSelected(videoPath)
                
                // 异步提取视频信息
                lifecycleScope.launch {
                    val videoInfo = withContext(Dispatchers.IO) { extractVideoInfo(videoPath) }
                    onVideoInfoLoaded(videoInfo)
                }
                // The early return keeps the success path from also reaching onError.
                return
            }
            onError("无法获取视频文件路径")
        } catch (e: Exception) {
            onError("选择视频失败: ${e.message}")
        }
    }

    /**
     * Checks encoder availability before touching any state, so an unsupported device only sees a
     * Toast and isTranscoding never turns on. Otherwise isTranscoding is set to true
     * synchronously, before the coroutine starts, which disables the start and reset buttons on
     * the next recomposition.
     */
    private fun startTranscode(
        videoPath: String,
        transcodeUtil: VideoTranscodeUtil,
        context: Context,
        onTranscodingStateChanged: (Boolean) -> Unit,
        onProgressChanged: (Int) -> Unit,
        onStatusChanged: (String, Boolean) -> Unit,
        onResultChanged: (String?) -> Unit
    ) {
        if (!VideoTranscodeUtil.isHevcEncoderAvailable()) {
            Toast.makeText(context, "设备不支持 H265 编码", Toast.LENGTH_SHORT).show()
            return
        }

        // These numbers have to stay equal to those in buildComparisonText and the
        // ConfigurationCard text, since those only describe the output and do not read this
        // object.
        val config = VideoTranscodeUtil.TranscodeConfig(
            outputWidth = 1920,
            outputHeight = 1080,
            videoBitrate = 8_000_000,
            audioBitrate = 128_000,
            frameRate = 30
        )

        onTranscodingStateChanged(true)

        // Runs on Dispatchers.Default inside lifecycleScope, so the coroutine belongs to the
        // activity's lifecycle and is cancelled when it is destroyed.
        lifecycleScope.launch(Dispatchers.Default) {
            transcodeUtil.transcodeToH265(
                videoPath,
                config,
                object : VideoTranscodeUtil.TranscodeListener {
                    // Nothing happens on start because isTranscoding was already set before
                    // launching.
                    override fun onStart() {
                    }

                    // Each callback hops to the main thread with runOnUiThread, so the state
                    // lambdas run there whichever thread the utility calls back on. A progress of
                    // 45 becomes a bar filled to 45% of its track in TranscodeStatusCard.
                    override fun onProgress(progress: Int) {
                        runOnUiThread {
                            onProgressChanged(progress)
                        }
                    }

                    // Progress is not reset on success; the bar is hidden anyway because it only
                    // shows while isTranscoding is true.
                    override fun onSuccess(outputUri: Uri) {
                        runOnUiThread {
                            onStatusChanged("转码成功！", true)
                            onTranscodingStateChanged(false)
                            onResultChanged("输出文件: $outputUri")
                        }
                    }

                    // Progress goes back to 0 on error, but resultText is left as it
                    // was.
                    override fun onError(error: String) {
                        runOnUiThread {
                            onStatusChanged("转码失败\n$error", false)
                            onTranscodingStateChanged(false)
                            onProgressChanged(0)
                        }
                    }
                }
            )
        }
    }

    /**
     * Shared card shell: a bold title, a 12 dp gap, then the caller's content inside the same
     * Column, so content items stack vertically.
     */
    @Composable
    private fun CardContainer(title: String, content: @Composable () -> Unit) = Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        elevation = 4.dp,
        backgroundColor = Color.White
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text = title,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                color = Color.Black
            )
            Spacer(modifier = Modifier.height(12.dp))
            content()
        }
    }

    @Composable
    private fun VideoSelectionCard(
        selectedPath: String?,
        videoInfo: VideoInfo?,
        onVideoSelect: () -> Unit
    ) = CardContainer("选择视频文件") {
        Button(
            onClick = onVideoSelect,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(backgroundColor = ThemeLocals.colors.current.accentColor)
        ) {
            Text(text = "选择视频", color = Color.White)
        }
        Spacer(modifier = Modifier.height(12.dp))
        // File.name keeps only the last path segment, so /sdcard/DCIM/a.mp4 is shown as a.mp4.
        val fileInfo = if (selectedPath == null) {
            "未选择视频文件"
        } else {
            val file = File(selectedPath)
            "已选择: ${file.name}"
        }
        Text(
            text = fileInfo,
            fontSize = 15.sp,
            color = Color.Gray
        )
        
        // 显示视频信息
        if (videoInfo != null) {
            // The details appear only after extraction finishes, so for a moment the card shows
            // the file name alone.
            Spacer(modifier = Modifier.height(16.dp))
            VideoDetailsSection(videoInfo)
        }
    }

    /**
     * Two blocks split by a 1 dp rule: the input properties as formatted by VideoInfo, and the
     * comparison from buildComparisonText.
     */
    @Composable
    private fun VideoDetailsSection(videoInfo: VideoInfo) = Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFF8F9FA), RoundedCornerShape(8.dp))
            .padding(12.dp)
    ) {
        Column {
            // 输入视频信息
            Text(
                text = "输入视频信息",
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                color = Color.Black
            )
            Spacer(modifier = Modifier.height(8.dp))
            
            // Lines are joined with "\n" into one Text; the last property line has no trailing
            // newline, so the optional debug line adds its own blank line before itself.
            val infoText = buildString {
                append("分辨率: ${videoInfo.getResolutionLabel()}\n")
                append("帧率: ${videoInfo.getFormatFrameRate()}\n")
                append("时长: ${videoInfo.getFormatDuration()}\n")
                append("文件大小: ${videoInfo.getFormatFileSize()}\n")
                append("编码格式: ${videoInfo.getCodecName()}\n")
                append("码率: ${videoInfo.getFormatBitrate()}")
                
                // 调试信息
                if (videoInfo.mimeType != null && videoInfo.mimeType.isNotEmpty()) {
                    // Shows the raw MIME string next to the mapped name, which makes the
                    // pass-through cases of getCodecName visible.
                    append("\n\n[调试] 原始格式: ${videoInfo.mimeType}")
                }
            }
            
            Text(
                text = infoText,
                fontSize = 13.sp,
                color = Color.Gray,
                lineHeight = 16.sp
            )
            
            Spacer(modifier = Modifier.height(12.dp))
            
            // 分隔线
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(Color(0xFFE0E0E0))
            )
            
            Spacer(modifier = Modifier.height(12.dp))
            
            // 输出视频信息
            Text(
                text = "输出配置对比",
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                color = Color.Black
            )
            Spacer(modifier = Modifier.height(8.dp))
            
            val outputInfoText = buildComparisonText(videoInfo)
            
            Text(
                text = outputInfoText,
                fontSize = 13.sp,
                color = Color.Gray,
                lineHeight = 16.sp
            )
        }
    }

    /**
     * Builds four comparison lines from a config created here with the same numbers as
     * startTranscode; each line shows the input value and, where it differs, an arrow to the
     * output value.
     */
    private fun buildComparisonText(videoInfo: VideoInfo): String {
        val outputConfig = VideoTranscodeUtil.TranscodeConfig(
            outputWidth = 1920,
            outputHeight = 1080,
            videoBitrate = 8_000_000,
            audioBitrate = 128_000,
            frameRate = 30
        )
        
        return buildString {
            // 分辨率对比
            val inRes = "${videoInfo.width}×${videoInfo.height}"
            val outRes = "${outputConfig.outputWidth}×${outputConfig.outputHeight}"
            
            // Compares formatted strings, so orientation matters: 1920×1080 reports no change,
            // while a portrait 1080×1920 shows an arrow to 1920×1080 even though the pixel count
            // is equal.
            if (inRes != outRes) {
                append("分辨率: $inRes → $outRes\n")
            } else {
                append("分辨率: $inRes (无变化)\n")
            }
            
            // 帧率对比
            val inFps = videoInfo.getFormatFrameRate()
            val outFps = "${outputConfig.frameRate}fps"
            // A rate of 0 means unknown and gets a bare arrow; 60 is above 30 and reports a
            // decrease; 24 and 30 both land in the kept-or-raised branch.
            if (videoInfo.frameRate <= 0) {
                append("帧率: $inFps → $outFps\n")
            } else if (videoInfo.frameRate > outputConfig.frameRate) {
                append("帧率: $inFps → $outFps (降低)\n")
            } else {
                append("帧率: $inFps (保持或提升至$outFps)\n")
            }
            
            // 编码格式对比
            val inCodec = videoInfo.getCodecName()
            // Tests the display name rather than the raw MIME type, so it depends on
            // getCodecName's labels: "video/hevc" becomes H265/HEVC and counts as unchanged, the
            // unknown-format label or an empty MIME string gives the not-detected line, and
            // anything else, including a raw container type, gets an arrow to H265/HEVC.
            if (inCodec.contains("H265", ignoreCase = true) || inCodec.contains("HEVC", ignoreCase = true)) {
                append("编码格式: $inCodec (无变化)\n")
            } else if (inCodec.contains("未知", ignoreCase = true) || inCodec.isEmpty()) {
                append("编码格式: 未检测到 → H265/HEVC\n")
            } else {
                append("编码格式: $inCodec → H265/HEVC\n")
            }
            
            // 码率对比
            val outBitrateMbps = outputConfig.videoBitrate / 1_000_000.0
            val df = DecimalFormat("#.##")
            val outBitrateStr = "${df.format(outBitrateMbps)}Mbps"
            val inBitrateStr = videoInfo.getFormatBitrate()
            
            // Compares decimal megabits against 8.0: 12000000 bps is 12.0 and reports a decrease,
            // 5000000 reports a rise, and exactly 8000000 reports no notable change. Without a
            // positive input bitrate the line shows the not-detected text with an arrow to 8Mbps.
            if (videoInfo.bitrate != null && videoInfo.bitrate > 0) {
                val inBitrateMbps = videoInfo.bitrate / 1_000_000.0
                if (inBitrateMbps > outBitrateMbps) {
                    append("码率: $inBitrateStr → $outBitrateStr (降低)")
                } else if (inBitrateMbps < outBitrateMbps) {
                    append("码率: $inBitrateStr → $outBitrateStr (提升)")
                } else {
                    append("码率: $inBitrateStr (无明显变化)")
                }
            } else {
                append("码率: $inBitrateStr → $outBitrateStr")
            }
        }
    }

    @Composable
    private fun DeviceCompatibilityCard() = CardContainer("设备兼容性检查") {
        // Queried each time this card composes; startTranscode repeats the same check before it
        // starts work.
        val isSupported = VideoTranscodeUtil.isHevcEncoderAvailable()
        Text(
            text = if (isSupported) "设备支持 H265 编码" else "设备不支持 H265 编码",
            fontSize = 15.sp,
            color = Color.Gray
        )
    }

    @Composable
    private fun ConfigurationCard() = CardContainer("转码参数说明") {
        // Fixed text that reads no TranscodeConfig, so it matches the values used in
        // startTranscode only as long as both are edited together.
        Text(
            text = "输出分辨率: 1920×1080\n视频码率: 8Mbps\n音频码率: 128kbps\n帧率: 30fps\n编码格式: H265/HEVC",
            fontSize = 13.sp,
            color = Color.Gray,
            lineHeight = 16.sp
        )
    }

    /**
     * Start is enabled only when a video is selected and nothing is running; reset is disabled
     * while transcoding so it cannot clear state that listener callbacks will still write. The
     * start button's backgroundColor repeats its enabled condition, so an enabled start button
     * always shows the accent color.
     */
    @Composable
    private fun TranscodeControlCard(
        isVideoSelected: Boolean,
        isTranscoding: Boolean,
        onStartTranscode: () -> Unit,
        onReset: () -> Unit
    ) = CardContainer("转码控制") {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            Button(
                onClick = onStartTranscode,
                modifier = Modifier.weight(1f),
                enabled = isVideoSelected && !isTranscoding,
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = if (isVideoSelected && !isTranscoding) ThemeLocals.colors.current.accentColor else Color.Gray,
                    disabledBackgroundColor = Color.Gray
                )
            ) {
                Text(text = "开始转码", color = Color.White)
            }
            
            OutlinedButton(
                onClick = onReset,
                modifier = Modifier.weight(1f),
                enabled = !isTranscoding,
                border = BorderStroke(1.dp, if (!isTranscoding) ThemeLocals.colors.current.accentColor else Color.Gray),
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = ThemeLocals.colors.current.accentColor,
                    disabledContentColor = Color.Gray
                )
            ) {
                Icon(
                    imageVector = Icons.Default.Refresh,
                    contentDescription = null,
                    tint = if (!isTranscoding) ThemeLocals.colors.current.accentColor else Color.Gray
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = "重置",
                    color = if (!isTranscoding) ThemeLocals.colors.current.accentColor else Color.Gray,
                    fontSize = 15.sp
                )
            }
        }
    }

    @Composable
    private fun TranscodeStatusCard(
        statusText: String,
        isSuccess: Boolean,
        transcodeProgress: Int,
        isTranscoding: Boolean,
        resultText: String?
    ) = CardContainer("转码状态") {
        val statusColor = when {
            // The color depends only on isSuccess. Failure and idle both show gray.
            isSuccess -> Color(0xFF4CAF50)
            else -> Color.Gray
        }
        
        Text(
            text = statusText,
            fontSize = 15.sp,
            color = statusColor
        )
        
        // The bar is drawn only while transcoding; the inner Box's width is progress divided by
        // 100 of the track, so 45 fills 0.45 and progress is expected in the range 0 to 100.
        if (isTranscoding) {
            Spacer(modifier = Modifier.height(12.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(8.dp)
                    .background(Color.Gray.copy(alpha = 0.3f), RoundedCornerShape(4.dp))
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth(transcodeProgress / 100f)
                        .fillMaxHeight()
                        .background(ThemeLocals.colors.current.accentColor, RoundedCornerShape(4.dp))
                )
            }
        }
        
        // Null until a success writes the output Uri here; reset sets it back to null.
        if (resultText != null) {
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = resultText,
                fontSize = 13.sp,
                color = Color.Gray,
                lineHeight = 16.sp
            )
        }
    }

    /**
     * Reads the DATA column of the content Uri through the content resolver. Returns null when the
     * query yields no cursor, when the cursor is empty, or on any exception, such as a missing
     * column, which getColumnIndexOrThrow signals by throwing. use closes the cursor on every
     * path.
     */
    private fun resolveFilePath(uri: Uri, context: Context): String? {
        return try {
            val cursor = context.contentResolver.query(uri, arrayOf(MediaStore.Video.Media.DATA), null, null, null)
            cursor?.use {
                if (it.moveToFirst()) {
                    val dataIndex = it.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                    it.getString(dataIndex)
                } else null
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 使用 MediaExtractor 和 MediaMetadataRetriever 提取视频信息
     */
    internal fun extractVideoInfo(videoPath: String): VideoInfo {
        // The File is used only for its length at the end; File.length() gives 0 for a missing
        // file, so fileSize becomes 0 rather than an error.
        val file = File(videoPath)
        // Zero and null mark values not yet found; later steps fill only those, so the first
        // source that yields a value wins.
        var width = 0
        var height = 0
        var frameRate = 0f
        var duration = 0L
        var mimeType: String? = null
        var bitrate: Int? = null

        val extractor = MediaExtractor()
        val retriever = MediaMetadataRetriever()

        try {
            extractor.setDataSource(videoPath)

            // Scans tracks in order and stops at the first whose MIME starts with "video/", so
            // audio tracks are skipped and a second video track is never read.
            for (i in 0 until extractor.trackCount) {
                val format = extractor.getTrackFormat(i)
                val mime = format.getString(MediaFormat.KEY_MIME)
                
                LogUtils.d("VideoTranscode", "轨道 $i: $mime")

                if (mime?.startsWith("video/") == true) {
                    width = format.getInteger(MediaFormat.KEY_WIDTH)
                    height = format.getInteger(MediaFormat.KEY_HEIGHT)
                    // The extractor's frame rate is read as an integer, so fractional rates can
                    // only appear through the retriever fallback below.
                    frameRate = if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        format.getInteger(MediaFormat.KEY_FRAME_RATE).toFloat()
                    } else {
                        0f
                    }
                    
                    bitrate = if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                        format.getInteger(MediaFormat.KEY_BIT_RATE)
                    } else {
                        null
                    }
                    mimeType = mime
                    
                    LogUtils.d("VideoTranscode", "视频轨道信息 - 宽度:$width, 高度:$height, 帧率:$frameRate, 码率:$bitrate, 格式:$mime")
                    break
                }
            }

            // 通过 MediaMetadataRetriever 获取更多信息
            retriever.setDataSource(videoPath)
            
            // 如果之前没有获取到，尝试从 MediaMetadataRetriever 获取
            if (width == 0) {
                // Retriever values arrive as strings; toIntOrNull turns a missing or malformed
                // value into 0, the same not-found mark.
                width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0
            }
            if (height == 0) {
                height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0
            }
            
            // 帧率：尝试多种方式获取
            if (frameRate == 0f) {
                // When this key is absent too, frameRate stays 0 and the UI shows the not-detected
                // text.
                frameRate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE)?.toFloatOrNull() ?: 0f
                LogUtils.d("VideoTranscode", "从MediaMetadataRetriever获取帧率: $frameRate")
            }
            
            // 码率：尝试从 MediaMetadataRetriever 获取
            if (bitrate == null) {
                bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)?.toIntOrNull()
            }
            
            // Duration always comes from the retriever, in milliseconds, which is the unit
            // getFormatDuration expects.
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
            
            // mimeType 备用方案
            if (mimeType == null) {
                // This is the container MIME type rather than a codec, so getCodecName returns it
                // unchanged unless it contains one of the matched substrings, as video/3gpp does.
                mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
            }

            LogUtils.d("VideoTranscode", "最终视频信息 - ${width}x${height}, ${frameRate}fps, ${duration}ms, ${mimeType}, ${bitrate}bps")

        } catch (e: Exception) {
            // Any exception above lands here with frameRate and bitrate keeping whatever the
            // extractor loop already set, while width, height, duration and mimeType are
            // overwritten from the retriever alone, so a missing retriever key resets an earlier
            // extractor value to 0 or null.
            LogUtils.e("VideoTranscode", "获取视频信息失败", e)
            // 备用方案：只用 MediaMetadataRetriever 读取基本信息
            try {
                // setDataSource is called again because the failure may have happened before the
                // retriever had a source; a failure here is only logged and the values gathered so
                // far are returned.
                retriever.setDataSource(videoPath)
                width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0
                height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0
                duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
                mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
            } catch (fallbackError: Exception) {
                LogUtils.e("VideoTranscode", "备用方案也失败", fallbackError)
            }
        } finally {
            // Each release has its own try so a failure in the first does not skip the second;
            // release failures are only logged and never replace the result.
            try {
                extractor.release()
            } catch (e: Exception) {
                LogUtils.w("VideoTranscode", "释放MediaExtractor失败", e)
            }
            
            try {
                retriever.release()
            } catch (e: Exception) {
                LogUtils.w("VideoTranscode", "释放MediaMetadataRetriever失败", e)
            }
        }

        // Returns an object even when both reads threw; it then holds zeros and nulls plus the
        // file length, which the formatters render as not detected or zero.
        return VideoInfo(
            width = width,
            height = height,
            frameRate = frameRate,
            duration = duration,
            fileSize = file.length(),
            mimeType = mimeType,
            bitrate = bitrate
        )
    }

}
