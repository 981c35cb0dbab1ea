/*
 * Lists feed ad platforms, with Else as the catch-all value.
 */
package com.braritro.market.view.ad.compat

enum class CoolapkFeedAdPlatform {
  TouTiao,
  GDT,
  TianMu,
  KS,
  Else
}
