/*
 * Holds the swipe-to-dismiss screen state as two observable flows: a dismiss phase and one
 * ContainerUiData snapshot that the update methods modify field by field, plus a shared mutable
 * Rect.
 */
package com.braritro.market.view.photo

import android.graphics.Rect
import androidx.compose.ui.unit.IntOffset
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class SwipeDismissViewModel : ViewModel() {

    val dismissState = MutableStateFlow(SwipeDismissState.Initing)
    val containerData = MutableStateFlow(ContainerUiData())

    /**
     * The reference is fixed, so callers fill this Rect in place rather than replacing it.
     */
    val bounds: Rect = Rect()

    fun dismiss() {
        // ToDismiss is set once, and later calls leave the state unchanged.
        if (dismissState.value != SwipeDismissState.ToDismiss) {
            dismissState.value = SwipeDismissState.ToDismiss
        }
    }

    fun updateAlpha(alpha: Float) {
        // update retries its copy until no concurrent change intervened, so updates to different
        // fields never overwrite each other.
        containerData.update {
            it.copy(alpha = alpha)
        }
    }

    fun updateScale(scale: Float) {
        containerData.update {
            it.copy(scale = scale)
        }
    }

    fun updateOffset(offset: IntOffset) {
        containerData.update {
            it.copy(offset = offset)
        }
    }

    fun updateBgAlpha(bgAlpha: Float) {
        containerData.update {
            it.copy(bgAlpha = bgAlpha)
        }
    }
}
