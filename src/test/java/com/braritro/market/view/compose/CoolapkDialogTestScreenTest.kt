/*
 * Puts CoolapkDialogTestScreen in a bare BaseActivity, checks its sample entries, and opens two of
 * them by invoking their OnClick semantics actions. Each dialog opened is read through
 * ShadowDialog's latest dialog and the ComposeNodes helpers, and the input sample's confirm button
 * is checked through the toast it shows.
 */
package com.braritro.market.view.compose

import android.app.Dialog
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsActions
import com.braritro.market.view.ComposeNodes
import com.braritro.market.view.ComposeNodes.clickable
import com.braritro.market.view.ComposeNodes.texts
import com.braritro.market.view.base.BaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CoolapkDialogTestScreenTest {
    /**
     * idleFor moves the main looper's clock on by 300 ms, so delayed tasks such as dialog
     * animations run as well as posted ones.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    /** The dialog samples page opens its samples: here the three actions and the input dialog. */
    @Test
    fun theSamplesPageOpensItsDialogs() {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        activity.setContent { CoolapkDialogTestScreen() }
        idle()
        val page = ComposeNodes.root(activity.window.decorView)
        assertTrue(texts(page).containsAll(listOf("三种 action", "输入框", "上传进度对话框")))

        clickable(page, "三种 action")!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
        // getLatestDialog returns the dialog shown most recently, here the three-action alert.
        val alert: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(texts(ComposeNodes.root(alert.window!!.decorView)).containsAll(listOf("对话框标题", "十五字危险", "十五字确认")))
        // The alert is closed before the next sample is opened.
        alert.dismiss()

        clickable(page, "输入框")!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
        val input = ShadowDialog.getLatestDialog()
        clickable(ComposeNodes.root(input.window!!.decorView), "十五字确认")!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
        // With nothing typed, the confirm toast shows "input : " followed by empty text.
        assertEquals("input : ", ShadowToast.getTextOfLatestToast())
    }
}
