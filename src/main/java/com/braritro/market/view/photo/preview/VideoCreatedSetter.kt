/*
 * Marks the video as created by passing true to setVideoReadyFlag.
 */
package com.braritro.market.view.photo.preview

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.setVideoCreated(isVideoCreated: MutableState<Boolean>) {
    setVideoReadyFlag(isVideoCreated, true)
}
