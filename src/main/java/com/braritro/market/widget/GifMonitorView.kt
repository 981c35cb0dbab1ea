package com.braritro.market.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * An empty mark in a row that plays a GIF: it holds the address of the GIF that plays there (empty
 * when none does), for whatever pauses and resumes the GIFs on screen.
 */
class GifMonitorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var monitorUrl: String = ""
        private set

    fun setMonitorUrl(url: String?) {
        monitorUrl = url.orEmpty()
    }
}
