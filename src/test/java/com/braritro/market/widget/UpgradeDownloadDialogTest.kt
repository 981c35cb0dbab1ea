/*
 * Tests how UpgradeDownloadDialog follows download events. showDialog attaches the dialog to a
 * plain AppCompatActivity. Each test posts DownloadStateEvents built by state, which varies only
 * the URL and the length so far. The first test reads the dialog's view model and checks that only
 * the upgrade URL is tracked and that a whole download removes the dialog. The second cancels
 * mid-download and expects no activity to start.
 */
package com.braritro.market.widget

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.braritro.market.R
import com.braritro.market.model.DownloadState
import com.braritro.market.model.Extra
import event.DownloadStateEvent
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpgradeDownloadDialogTest {
    /**
     * The length after current is fixed at 100, so current 40 is partway and 100 marks the
     * download as whole.
     */
    private fun state(url: String, current: Long) = DownloadState("k", url, "/tmp/market.apk", "m", "market.apk",
        Extra().put("PACKAGE_NAME", "com.braritro.market"), current, 100)

    /** Shows the upgrade dialog over a plain activity and lets it attach. */
    private fun showDialog(): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        UpgradeDownloadDialog.show(activity)
        // Idling 200 ms lets the fragment transaction commit so the dialog is attached before any
        // event is posted.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        return activity
    }

    /** The dialog follows the upgrade's download: its progress, and it closes once the download is whole. */
    @Test
    fun theUpgradeDialogFollowsTheDownloadUntilItIsWhole() {
        val activity = showDialog()
        val dialog = activity.supportFragmentManager.fragments.single() as UpgradeDownloadDialog
        // The model is reached by calling getViewModel through reflection with access forced,
        // since it cannot be called directly from here.
        val viewModel = dialog.javaClass.getDeclaredMethod("getViewModel").apply { isAccessible = true }.invoke(dialog) as UpgradeDownloadViewModel

        EventBus.getDefault().post(DownloadStateEvent(state("http://127.0.0.1/other/page", 10)))
        // An event for another URL leaves downloadState null.
        assertEquals(null, viewModel.downloadState)
        EventBus.getDefault().post(DownloadStateEvent(state("http://127.0.0.1/apk/download?aid=1", 40)))
        // No idling happens between post and check, so the dialog's handler must act during the
        // post itself.
        assertEquals(40L, viewModel.downloadState!!.currentLength)
        assertTrue((dialog as DialogFragment).dialog!!.isShowing)

        EventBus.getDefault().post(DownloadStateEvent(state("http://127.0.0.1/apk/download?aid=1", 100)))
        // Closing the dialog needs queued work to run, hence the idle before checking it left the
        // fragment manager.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        assertFalse(activity.supportFragmentManager.fragments.contains(dialog))
    }

    /** Cancelling while the upgrade is still downloading opens nothing for the unfinished download. */
    @Test
    fun cancellingAnUnfinishedDownloadOpensNothing() {
        val activity = showDialog()
        val dialog = activity.supportFragmentManager.fragments.single() as DialogFragment
        EventBus.getDefault().post(DownloadStateEvent(state("http://127.0.0.1/apk/download?aid=1", 40)))

        (dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Any start the negative button could cause is flushed before checking that none happened.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
