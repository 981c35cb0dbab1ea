/*
 * Scrolls text wider than its container by writing a frame-timed offset from 0 down to minus the
 * text width, then repeating. It returns at once when no layout is known, the text fits, the
 * container width is 0 or the marquee is off. Otherwise it loops until cancelled.
 */
package com.braritro.market.widget.compose

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.TargetBasedAnimation
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun CoroutineScope.scrollMarqueeText(
  textLayoutInfoState: MutableState<TextLayoutInfo?>,
  marqueeFirstDelay: Long,
  marqueeEndDelay: Long,
  currentMarqueeState: MutableState<Boolean>,
  offset: MutableState<Int>,
  nextMarqueeState: MutableState<Boolean>,
) {
  val textLayoutInfo = textLayoutInfoState.value ?: return
  if (textLayoutInfo.textWidth <= textLayoutInfo.containerWidth) {
    return
  }
  // This check also prevents a division by zero below.
  if (textLayoutInfo.containerWidth == 0) {
    return
  }
  if (!currentMarqueeState.value) {
    return
  }

  delay(marqueeFirstDelay)

  val marqueeLoopDuration = 7500 //7.5s

  // The 7.5 s pass is scaled by the text-to-container ratio in integer math: text 300 and
  // container 150 give 15000 ms.
  val duration = textLayoutInfo.textWidth * marqueeLoopDuration / textLayoutInfo.containerWidth
  while (true) {
    val anim = TargetBasedAnimation(
      animationSpec = tween(
        durationMillis = duration, easing = LinearEasing, delayMillis = 0
      ),
      typeConverter = Int.VectorConverter,
      initialValue = 0,
      targetValue = -textLayoutInfo.textWidth
    )
    val startFrameTime = withFrameNanos { it }
    while (true) {
      val frameTime = withFrameNanos { it } - startFrameTime
      offset.value = anim.getValueFromNanos(frameTime)
      if (anim.isFinishedFromNanos(frameTime)) {
        // After each pass, the pending flag becomes the current one before the end delay.
        currentMarqueeState.value = nextMarqueeState.value

        delay(marqueeEndDelay)

        break
      }
    }
  }
}
