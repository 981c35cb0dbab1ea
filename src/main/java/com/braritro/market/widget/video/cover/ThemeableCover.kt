package com.braritro.market.widget.video.cover

import android.content.Context
import com.kk.taurus.playerbase.receiver.BaseCover

/** A cover of the video player whose views follow the app's theme (they are inflated in the theme's context). */
abstract class ThemeableCover(context: Context) : BaseCover(context)
