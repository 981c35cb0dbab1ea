package com.braritro.market.widget

import android.app.Activity
import android.os.Looper
import com.braritro.market.widget.view.GoodsLoadingView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class GoodsLoadingViewTest {

    @Test
    fun aRunRestartedWhileShownPlaysThrough() {
        // Frames come only as the clock moves, so a run takes its real 1.2 s.
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = GoodsLoadingView(activity, null)
        activity.setContentView(view)
        view.onVisibilityAggregated(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        view.onVisibilityAggregated(true)
        // 700 ms into the new run its dots have flown into the center (400-600 ms) and stay there.
        repeat(28) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25)) }
        assertEquals(0f, view.getChildAt(0).translationX, 0.01f)
    }
}
