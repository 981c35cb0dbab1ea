package com.braritro.market.view.photo.update

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.media3.exoplayer.ExoPlayer
import com.braritro.market.manager.DebugLog
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.withTimeoutOrNull

class ImageFragment : Fragment() {

    private val fragmentViewModel: PhotoViewModel by viewModels({ requireActivity() })

    private suspend fun setupPlayer(localVideoUrl: String?, player: ExoPlayer) {
        try {
            // Wait for the first URL from the view model, giving up after 10 seconds
            val result = withTimeoutOrNull(10_000) {
                // Emissions that arrive while the fragment is detached are skipped, so a fragment
                // that is never re-added ends in the null branch after the timeout.
                fragmentViewModel
                    .urlFlow
                    .filter { isAdded }
                    .take(1)
                    .first()
            }
            if (result != null) {
                // The emitted value only signals readiness. A non-empty local URL wins, otherwise
                // the cache is read, and that lookup may still return null.
                val currentUrl = when {
                    !localVideoUrl.isNullOrEmpty() -> localVideoUrl
                    else -> fragmentViewModel.getCachedUrl(imageUrl.url)
                }

                if (currentUrl != null && isAdded && isCurrentPageActive()) {
                    // Prefer the fragment's current player over the one passed in.
                    val targetPlayer = getExoPlayer() ?: player
                    DebugLog.log {
                        "异步获取视频URL成功: $currentUrl, 使用播放器: ${if (getExoPlayer() != null) "当前exoPlayer" else "传入player"}"
                    }
                    setupPlayerFromFragment (targetPlayer, currentUrl)
                } else {
                    DebugLog.log {
                        "异步获取URL后状态检查失败: currentUrl=$currentUrl, isAdded=$isAdded, isCurrentPageActive=${isCurrentPageActive()}"
                    }
                    setLoadingSource(false)
                    if (!isAdded) {
                        attachPlayer(player)
                    }
                }
            } else {
                DebugLog.log {
                    "异步获取视频URL超时，释放播放器"
                }
                resetPlaybackStateOf()
                setLoadingSource(false)
                attachPlayer(player)
            }

        } catch (e: TimeoutCancellationException) {
            DebugLog.log {
                "视频URL解析超时: ${e.message}"
            }
            resetPlaybackStateOf()
            setLoadingSource(false)
            attachPlayer(player)
        } catch (e: Exception) {
            DebugLog.log {
                "异步获取视频URL异常: ${e.message}"
            }
            resetPlaybackStateOf()
            setLoadingSource(false)
            attachPlayer(player)
        }
    }
}
