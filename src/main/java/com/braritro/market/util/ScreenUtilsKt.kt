/*
 * Reads fold and split state from Jetpack WindowManager for an activity. Two extension properties
 * locate a half-opened horizontal fold and its offset. Two launcher functions start a
 * main-dispatcher coroutine in the activity's lifecycleScope that collects a WindowManager flow
 * and passes each emission to a callback. Cancelling the returned Job stops the listening.
 */
package com.braritro.market.util

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.embedding.SplitController
import androidx.window.embedding.SplitInfo
import androidx.window.layout.DisplayFeature
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Yields the first matching feature, or null when the device is flat or closed, or when the fold
 * is vertical.
 */
val WindowLayoutInfo.halfOpenedFoldingFeature: DisplayFeature?
    get() = displayFeatures.find {
        it is FoldingFeature &&
            it.state == FoldingFeature.State.HALF_OPENED &&
            it.orientation == FoldingFeature.Orientation.HORIZONTAL
    }

// Top edge of the feature when it starts at the left border, otherwise its left edge.
val DisplayFeature.hingeOffset: Int
    get() = if (bounds.left == 0) bounds.top else bounds.left

fun AppCompatActivity.listenSplitInfo(
    state: Lifecycle.State,
    onSplitInfoChanged: (List<SplitInfo>) -> Unit
): Job {
    return lifecycleScope.launch(Dispatchers.Main) {
        // Collection runs only while the lifecycle is at least the given state. It is cancelled
        // when the lifecycle drops below that state and restarts from scratch when it returns.
        lifecycle.repeatOnLifecycle(state) {
            SplitController.getInstance(this@listenSplitInfo)
                .splitInfoList(this@listenSplitInfo)
                .collect { onSplitInfoChanged(it) }
        }
    }
}

fun AppCompatActivity.listenWindowLayoutInfo(
    state: Lifecycle.State,
    onWindowLayoutInfoChanged: (WindowLayoutInfo) -> Unit
): Job {
    return lifecycleScope.launch(Dispatchers.Main) {
        lifecycle.repeatOnLifecycle(state) {
            // The callback runs on the main thread, so it may update views directly.
            WindowInfoTracker.getOrCreate(this@listenWindowLayoutInfo)
                .windowLayoutInfo(this@listenWindowLayoutInfo)
                .collect { onWindowLayoutInfoChanged(it) }
        }
    }
}
