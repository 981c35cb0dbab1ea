/*
 * A DisposableEffectResult whose dispose does no cleanup at all.
 */
package com.braritro.market.view.chart.util

import androidx.compose.runtime.DisposableEffectResult

class EmptyDisposableEffect : DisposableEffectResult {
  override fun dispose() {
    // do nothing.
  }
}
