package com.braritro.market.media3

import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager
import androidx.media3.exoplayer.source.preload.TargetPreloadStatusControl

/**
 * 根据当前播放位置实时计算预加载状态。
 * 以候选项与当前播放索引的距离决定预加载阶段与时长。
 */
@UnstableApi
class RankedPreloadControl(
    private var currentPlayingIndex: Int = -1,
    preloadDurationSeconds: Int = 3
) : TargetPreloadStatusControl<Int, DefaultPreloadManager.PreloadStatus> {

    /**
     * The 1_000L literal makes the product a Long, so a large second count cannot overflow Int.
     * The default of 3 gives 3_000 ms.
     */
    private val preloadDurationMs: Long = preloadDurationSeconds * 1_000L

    override fun getTargetPreloadStatus(
        rankingData: Int
    ): DefaultPreloadManager.PreloadStatus {
        // For example, with index 5 playing, rankingData 7 gives an offset of 2 and maps to
        // the tracks-selected stage. With the initial -1, item 0 gets offset 1 and item 1 gets offset 2.
        val rankOffset = rankingData - currentPlayingIndex
        // 计算相对当前播放位置的 offset
        return when (rankOffset) {
            -2, 2 -> DefaultPreloadManager.PreloadStatus.PRELOAD_STATUS_TRACKS_SELECTED
            -1 -> DefaultPreloadManager.PreloadStatus.specifiedRangeLoaded(2_000L)
            // Only the playing item takes the configurable duration; offsets -1 and 1 use fixed
            // 2_000 and 3_000 ms values.
            0 -> DefaultPreloadManager.PreloadStatus.specifiedRangeLoaded(preloadDurationMs)
            1 -> DefaultPreloadManager.PreloadStatus.specifiedRangeLoaded(3_000L)
            else -> DefaultPreloadManager.PreloadStatus.PRELOAD_STATUS_NOT_PRELOADED
        }
    }

    /** 供 UI 层更新当前播放索引。 */
    fun setCurrentPlayingIndex(index: Int) {
        // The new index is used only by later getTargetPreloadStatus calls; no earlier result is
        // recomputed here.
        currentPlayingIndex = index
    }

}
