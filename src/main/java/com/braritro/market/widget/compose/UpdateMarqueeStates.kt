package com.braritro.market.widget.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.updateMarqueeStates(
  canMarquee: Boolean,
  currentMarqueeState: MutableState<Boolean>,
  nextMarqueeState: MutableState<Boolean>,
) {
  // Marquee starts at once when enabled; disabling only takes effect after the running loop ends.
  if (!currentMarqueeState.value && canMarquee) {
    currentMarqueeState.value = true
  }
  // scrollMarqueeText copies this value into currentMarqueeState only when a scroll pass finishes.
  nextMarqueeState.value = canMarquee
}
