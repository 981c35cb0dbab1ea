package com.braritro.market.view.compose

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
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
        shadowOf(Looper.getMainLooper()).idle()
        val root = findRoot(dialog.window!!.decorView)!!.semanticsOwner.unmergedRootSemanticsNode
        assertTrue(texts(root).containsAll(listOf("退出编辑？", "退出将会撤销所有编辑操作", "取消", "确认退出")))

        clickable(root, "确认退出")!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("exit"), chosen)
        assertFalse(dialog.isShowing)
    }

    private fun findRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findRoot(view.getChildAt(it)) }
        else -> null
    }

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }

    private fun clickable(node: SemanticsNode, text: String): SemanticsNode? =
        if (node.config.getOrNull(SemanticsActions.OnClick) != null && text in texts(node)) node
        else node.children.firstNotNullOfOrNull { clickable(it, text) }
}
