package com.braritro.market.manager

import com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo
import java.io.File

/** What videos a post may carry: at most five minutes and 500 MB; checkVideo throws with the reason otherwise. */
object UGSVManager {
    const val MAX_DURATION_MS = 5 * 60 * 1000L
    const val MAX_SIZE = 500L * 1024 * 1024

    @JvmStatic
    fun checkVideo(info: TCVideoFileInfo) {
        if (info.duration > MAX_DURATION_MS) throw IllegalArgumentException("视频时长不能超过5分钟")
        if (File(info.filePath ?: "").length() > MAX_SIZE) throw IllegalArgumentException("视频大小不能超过500M")
    }
}
