/*
 * Checks that the simple player view holds exactly one PlayerView and one ProgressBar, and gives
 * its ExoPlayer to the PlayerView only while the view is attached to a window.
 */
package com.braritro.market.view.base

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@UnstableApi
@RunWith(RobolectricTestRunner::class)
class SimplePlayerViewTest {
    /** The simple player view shows its player while it is on screen and lets go of it when it leaves. */
    @Test
    fun thePlayerViewHoldsItsPlayerWhileAttached() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val player = ExoPlayer.Builder(activity).build()
        val view = SimplePlayerView(activity, player)
        // single() throws unless exactly one child of each type exists, so these lines check the
        // layout as well as fetch the view.
        val playerView = (0 until view.childCount).map(view::getChildAt).filterIsInstance<PlayerView>().single()
        (0 until view.childCount).map(view::getChildAt).filterIsInstance<ProgressBar>().single()
        // Built but not yet attached, the view has not handed over the player.
        assertNull(playerView.player)

        activity.setContentView(view)
        assertSame(player, playerView.player)
        // Replacing the content view detaches the simple view, which clears the player again.
        activity.setContentView(FrameLayout(activity))
        assertNull(playerView.player)
        // The test built the player, so it releases it.
        player.release()
    }
}
