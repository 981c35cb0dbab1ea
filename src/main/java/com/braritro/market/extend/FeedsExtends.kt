package com.braritro.market.extend

import android.os.SystemClock
import android.view.View

/** A click listener that lets one click through within half a second (no double taps). */
fun View.setOnSafeClickListener(listener: (View) -> Unit) {
    var lastClick = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= 500) {
            lastClick = now
            listener(it)
        }
    }
}

/** Measures the view at the screen's width, its height as it needs. */
fun View.measureWithScreenWidth() {
    measure(
        View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.widthPixels, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
}

/** In the night theme a picture is dimmed by a translucent dark foreground; in the day theme it has none. */
fun android.widget.ImageView.darkForegroundIfNeed() {
    foreground = if (com.braritro.market.AppHolder.getAppTheme().isNightMode)
        android.graphics.drawable.ColorDrawable(0x33000000) else null
}

/** Tells the pages that listen on the bus that the view model's state changed. */
fun notifyViewModel(bus: org.greenrobot.eventbus.EventBus, viewModel: androidx.lifecycle.ViewModel) {
    bus.post(viewModel)
}
