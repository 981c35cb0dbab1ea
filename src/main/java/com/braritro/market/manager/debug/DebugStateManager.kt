/*
 * Shows a small semi-transparent red badge with a live frames-per-second reading. The composable
 * holds an Int state, and a disposable effect starts a Choreographer frame callback that re-posts
 * itself on every frame, counts frames and writes a rate into that state about every half second,
 * which recomposes the text. Disposing the effect removes the callback and ends the loop.
 */
package com.braritro.market.manager.debug

import android.view.Choreographer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
private fun FPSView(modifier: Modifier, model: DebugViewModel) {
    val fps = remember { mutableStateOf(0) }

    // Keyed on Unit, so the callback is started once when the badge enters composition and is not
    // restarted on recomposition.
    DisposableEffect(Unit) {
        observeFrames(fps)
    }

    Row(
        modifier = modifier
            .wrapContentSize()
            .background(Color.Red.copy(alpha = 0.5f), RoundedCornerShape(8.dp))
            .padding(start = 3.dp, end = 5.dp, top = 3.dp, bottom = 3.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(text = "FPS:${fps.value}", color = Color.White, fontSize = 10.sp)
    }
}

private fun DisposableEffectScope.observeFrames(fps: MutableState<Int>): DisposableEffectResult {
    var frameCount = 0
    // The measuring window uses wall-clock milliseconds rather than frameTimeNanos.
    var timestamp = System.currentTimeMillis()

    val frameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            // 计算当前FPS
            frameCount++
            val currentTimestamp = System.currentTimeMillis()
            // The rate is published only after at least 500 ms have passed, so the shown value is
            // an average over that window.
            if (currentTimestamp - timestamp >= 500) {
                // For example, 31 frames over 510 ms gives 31 * 1000 / 510 ≈ 60.78, which toInt
                // truncates to 60.
                fps.value = (frameCount * 1000.0f / (currentTimestamp - timestamp)).toInt()
                frameCount = 0
                timestamp = currentTimestamp
            }

            // 注册下一次帧回调
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    // 开始监听帧回调
    Choreographer.getInstance().postFrameCallback(frameCallback)

    // Without this removal, the self-reposting callback would keep running after the badge leaves
    // composition.
    return object : DisposableEffectResult {
        override fun dispose() {
            // 移除帧回调
            Choreographer.getInstance().removeFrameCallback(frameCallback)
        }
    }
}
