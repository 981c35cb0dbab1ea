/*
 * A Compose test of PhotoPickerComponent, hosted in a ComposeView inside a plain FragmentActivity.
 * The component is given a MutableStateFlow holding one local file path and one http URL. The test
 * reads the semantics tree through ComposeNodes and invokes the OnClick actions of matching nodes
 * directly, without touch events. It checks that only the local picture offers 编辑, that the add
 * button reaches the callback, that 编辑 starts an ACTION_EDIT intent on the local path, and that 删除
 * removes that picture from the same flow.
 */
package com.braritro.market.view.feed.replyV13

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import com.braritro.market.model.ImageUrl
import com.braritro.market.view.ComposeNodes
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PhotoPickerComponentTest {

    /**
     * Looks through the node and all its descendants, so a clickable parent matches when only an
     * inner child carries the description.
     */
    private fun described(node: SemanticsNode, label: String): Boolean =
        node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains(label) || node.children.any { described(it, label) }

    /**
     * Depth-first, parents before children: it returns the outermost node that has an OnClick
     * action and whose subtree is described by the label, or null if none is.
     */
    private fun clickable(node: SemanticsNode, label: String): SemanticsNode? =
        if (node.config.getOrNull(SemanticsActions.OnClick) != null && described(node, label)) node
        else node.children.firstNotNullOfOrNull { clickable(it, label) }

    @Test
    fun onlyALocalPictureIsEditableAndADeletedOneLeavesTheStrip() {
        val pictures = MutableStateFlow(listOf(ImageUrl.create("/sdcard/DCIM/a.jpg", null), ImageUrl.create("http://127.0.0.1/b.gif", null)))
        var addTapped = false
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.setContentView(ComposeView(host).apply { setContent { PhotoPickerComponent(pictures, maxCount = 3) { addTapped = true } } })
        // Idling the main looper lets the first composition finish before the semantics are read.
        shadowOf(Looper.getMainLooper()).idle()
        // A lambda, so each lookup reads the tree again after the clicks below change it.
        val root = { ComposeNodes.root(host.window.decorView) }
        // Only one 编辑 text is present although there are two pictures; the local picture is the
        // one checked to offer it.
        assertEquals(listOf("编辑"), ComposeNodes.texts(root()))
        clickable(root(), "添加图片")!!.config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(addTapped)

        ComposeNodes.clickable(root(), "编辑")!!.config[SemanticsActions.OnClick].action!!.invoke()
        val edit = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_EDIT, edit.action)
        // The edit intent's data is the local path exactly as it was given to ImageUrl.create.
        assertEquals("/sdcard/DCIM/a.jpg", edit.data.toString())

        clickable(root(), "删除")!!.config[SemanticsActions.OnClick].action!!.invoke()
        // The first 删除 found in tree order removes the local picture; the component writes the
        // shorter list back into the flow that it was given.
        assertEquals(listOf("http://127.0.0.1/b.gif"), pictures.value.map { it.sourceUrl })
    }
}
