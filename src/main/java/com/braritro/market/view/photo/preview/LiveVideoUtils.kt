/*
 * Builds the video toolkit for a list screen: it creates a RankedPreloadControl, a preload manager
 * and a player pool once, and returns them together. The pool is released when the composable
 * leaves the composition.
 */
package com.braritro.market.view.photo.preview

import androidx.annotation.OptIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.media3.common.util.UnstableApi
import com.braritro.market.media3.ExoPlayerPool
import com.braritro.market.media3.RankedPreloadControl

@Composable
@OptIn(UnstableApi::class)
fun rememberListVideoToolKit(): VideoToolkit {
    val context = LocalContext.current
    // remember has no keys, so the load control, manager and pool are created once and keep the
    // context from the first composition.
    val loadControl = remember { RankedPreloadControl() }
    val (preloadManager, playerPool) = remember {
        PreloadManagerFactory.create(context, loadControl)
    }
    // With Unit as the key, the effect runs once, and its dispose step runs only when the
    // composable leaves.
    DisposableEffect(Unit) {
        createToolKitDisposeEffect(playerPool, this)
    }
    return VideoToolkit(loadControl, playerPool, preloadManager)
}

/**
 * The returned result releases the pool on dispose, which ends the players the manager handed out.
 */
private fun createToolKitDisposeEffect(playerPool: ExoPlayerPool, scope: DisposableEffectScope): DisposableEffectResult {
    return object : DisposableEffectResult {
        override fun dispose() {
            playerPool.release()
        }
    }
}
