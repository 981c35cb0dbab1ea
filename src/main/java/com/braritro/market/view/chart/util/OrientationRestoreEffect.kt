/*
 * Restores an Activity's requested screen orientation when a Compose disposable effect is
 * disposed.
 */
package com.braritro.market.view.chart.util

import android.app.Activity

import androidx.compose.runtime.DisposableEffectResult

/**
 * 保存原来的orientation并在最后写入
 */
class OrientationRestoreEffect : DisposableEffectResult {
    var originalOrientation: Int = 0
    /**
     * Must be assigned before dispose runs, or the lateinit access throws.
     */
    lateinit var activity: Activity
    override fun dispose() {
        activity.requestedOrientation = originalOrientation
    }
}
