/*
 * An empty FrameLayout subclass with no views or behavior of its own.
 */
package com.braritro.market.view.ad.coolapk

import android.content.Context
import android.widget.FrameLayout

class CoolapkAdView(context: Context): FrameLayout(context) {
}
