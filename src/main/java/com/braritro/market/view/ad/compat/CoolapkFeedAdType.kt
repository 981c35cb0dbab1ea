/*
 * Lists feed ad layouts: single picture, multiple pictures, or video.
 */
package com.braritro.market.view.ad.compat

enum class CoolapkFeedAdType {
  SINGLE_PIC,
  MULTI_PIC,
  VIDEO
}
