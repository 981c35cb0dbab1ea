/*
 * Passes the zooming value to setPreviewActiveFlag for the isZooming state.
 */
package com.braritro.market.view.photo.preview

import androidx.compose.runtime.MutableState

suspend fun setZoomingFlag(isZooming: MutableState<Boolean>, value: Boolean) {
    setPreviewActiveFlag(isZooming, value)
}
