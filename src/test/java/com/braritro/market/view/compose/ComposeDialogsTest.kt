/*
 * Tests ComposeDialogs inside a bare BaseActivity: an alert built through its builder block, and a
 * loading dialog requested from a background thread. Compose content is read through the
 * ComposeNodes helpers, starting from the dialog window's decor view, and buttons are pressed by
 * invoking their OnClick semantics action.
 */
package com.braritro.market.view.compose

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import com.braritro.market.view.ComposeNodes
import com.braritro.market.view.ComposeNodes.clickable
import com.braritro.market.view.ComposeNodes.texts
import com.braritro.market.view.base.BaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ComposeDialogsTest {

    @Test
    fun alertShowsItsTextAndReturnsTheChosenAction() {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val chosen = mutableListOf<String>()
        val dialog = ComposeDialogs.showAlertDialog(activity) {
            title("退出编辑？")
            message("退出将会撤销所有编辑操作")
            negativeButton("取消") { chosen += "cancel" }
            positiveButton("确认退出") { chosen += "exit" }
        }
        // Idling the main looper lets composition run, so the dialog's texts exist before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val root = ComposeNodes.root(dialog.window!!.decorView)
        assertTrue(texts(root).containsAll(listOf("退出编辑？", "退出将会撤销所有编辑操作", "取消", "确认退出")))

        // The OnClick semantics action is invoked directly rather than through a touch event.
        clickable(root, "确认退出")!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
        // Only the positive button's block ran, and the dialog closed after it.
        assertEquals(listOf("exit"), chosen)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun asyncLoadingDialogShowsWhenAskedFromAWorkerThread() {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        var dialog: LoadingDialog? = null
        var error: Throwable? = null
        // Any throwable on the worker is caught and kept, because a throw on that thread would not
        // fail the test; it is asserted on the test thread below.
        val worker = Thread { try { dialog = ComposeDialogs.asyncShowLoadingDialog(activity, "正在处理...") } catch (e: Throwable) { error = e } }
        worker.start()
        // one main-thread task at a time: idling the looper never ends while the spinner turns
        while (worker.isAlive) if (shadowOf(Looper.getMainLooper()).isIdle) Thread.sleep(10) else shadowOf(Looper.getMainLooper()).runOneTask()
        // A null error means the worker's call returned normally.
        assertEquals(null, error)
        assertTrue(dialog!!.isShowing)
    }
}
