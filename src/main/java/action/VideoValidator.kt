package action

import com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo
import java.io.File

/**
 * Whether a picked video may be posted: a video file of at least 3 seconds and at most 15 minutes,
 * no larger than 1 GB. A rejection throws with the message shown to the user.
 */
object VideoValidator {
    private const val MIN_DURATION_MS = 3_000L
    private const val MAX_DURATION_MS = 15 * 60_000L
    private const val MAX_SIZE = 1024L * 1024 * 1024

    @JvmStatic
    fun check(info: TCVideoFileInfo) {
        if (info.fileType != TCVideoFileInfo.FILE_TYPE_VIDEO) throw IllegalArgumentException("请选择视频文件")
        val file = File(info.filePath.orEmpty())
        if (!file.isFile) throw IllegalArgumentException("视频文件不存在")
        if (file.length() > MAX_SIZE) throw IllegalArgumentException("视频不能超过1GB")
        // A duration of 0 is unknown (the media store has none): the length is not checked then.
        if (info.duration in 1 until MIN_DURATION_MS) throw IllegalArgumentException("视频不能短于3秒")
        if (info.duration > MAX_DURATION_MS) throw IllegalArgumentException("视频不能超过15分钟")
    }
}
