/*
 * Drives Compose emotion panels by finding semantics nodes and sending real touch events. Each
 * test sets content on a ComponentActivity, idles the main looper and finds the Compose root that
 * holds the wanted node. The semantics tree is walked level by level with generateSequence: each
 * step takes the children of the last level and stops on an empty one. A tap is an ACTION_DOWN
 * then an ACTION_UP at the node's center, each followed by idle. The tests check the picked
 * emotion's code text, that the ranking bar's delete key edits the focused field without firing
 * the footer handler, and that a brief tap deletes once.
 */
package com.braritro.market.widget.emotion

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.braritro.market.view.ComposeNodes
import com.braritro.market.view.goodsRanking.widget.EmotionPanelWithAutoSave
import com.braritro.market.view.goodsRanking.widget.RankingBottomBar
import java.time.Duration
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import org.junit.Assert.assertFalse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EmotionPanelTest {

    @Test
    fun aTappedEmotionIsPickedWithItsCode() {
        val picked = mutableListOf<EmotionItem>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { EmotionPanelWithAutoSave(onClick = { picked += it }, onDel = {}) }
        shadowOf(Looper.getMainLooper()).idle()

        // Only the root whose texts include 😂 is the emotion page, so other roots are skipped.
        val page = ComposeNodes.roots(activity.window.decorView).first { "😂" in ComposeNodes.texts(it.semanticsOwner.unmergedRootSemanticsNode) }
        // Flattening the levels gives a breadth-first order, and the first node whose texts are
        // exactly [😂] is taken.
        val emotion = generateSequence(listOf(page.semanticsOwner.unmergedRootSemanticsNode)) { nodes -> nodes.flatMap { it.children }.ifEmpty { null } }
            .flatten().first { ComposeNodes.texts(it) == listOf("😂") }
        // boundsInRoot is in the root's coordinates, which match page.view, the view the events go
        // to.
        val center = emotion.boundsInRoot.center
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Both events share downTime time and carry eventTime time + 10 with no meta state.
            page.view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, action, center.x, center.y, 0))
            shadowOf(Looper.getMainLooper()).idle()
        }

        // single() fails unless exactly one emotion was picked, and its code text must be "[笑哭]".
        assertEquals("[笑哭]", picked.single().realText)
    }

    /** The ranking bar's delete key takes a character off the focused text; the footer's action does not run. */
    @Test
    fun theRankingBarsDeleteKeyDeletesACharacter() {
        var footerClicked = false
        // TextRange(2) puts the cursor after both characters, so one delete leaves "锅".
        val text = mutableStateOf(TextFieldValue("锅具", TextRange(2)))
        val focus = FocusRequester()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            Column {
                // The focus requester lets the test focus this field, so the delete key has text
                // to act on.
                BasicTextField(text.value, { text.value = it }, Modifier.focusRequester(focus))
                RankingBottomBar(Modifier, isFooterVisible = false, onFooterClick = { footerClicked = true }, onTopicClick = {})
            }
        }
        shadowOf(Looper.getMainLooper()).idle()
        // Focus is requested after the first idle, once the requester is attached to the composed
        // field.
        focus.requestFocus()
        val bar = ComposeNodes.roots(activity.window.decorView).first()
        val emotionKey = generateSequence(listOf(bar.semanticsOwner.unmergedRootSemanticsNode)) { nodes -> nodes.flatMap { it.children }.ifEmpty { null } }
            .flatten().filter { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("表情") }.minBy { it.boundsInRoot.left }
        // Invoking the key's OnClick opens the emotion panel.
        emotionKey.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
        // Lays the opened panel out (Robolectric draws no frame by itself).
        activity.window.decorView.draw(Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)))
        shadowOf(Looper.getMainLooper()).idle()

        // The opened panel is searched for only after it has been laid out, since only then does
        // it show 😂.
        val page = ComposeNodes.roots(activity.window.decorView).first { "😂" in ComposeNodes.texts(it.semanticsOwner.unmergedRootSemanticsNode) }
        val delete = generateSequence(listOf(page.semanticsOwner.unmergedRootSemanticsNode)) { nodes -> nodes.flatMap { it.children }.ifEmpty { null } }
            .flatten().first { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("删除") }
        val center = delete.boundsInRoot.center
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            page.view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, action, center.x, center.y, 0))
            shadowOf(Looper.getMainLooper()).idle()
        }

        // The delete must not reach the hidden footer's click handler.
        assertFalse(footerClicked)
        assertEquals("锅", text.value.text)
    }

    @Test
    fun aBriefTapOnDeleteDeletesOnce() {
        var deletes = 0
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { EmotionPanelWithAutoSave(onClick = {}, onDel = { deletes++ }) }
        shadowOf(Looper.getMainLooper()).idle()

        // firstNotNullOf pairs the first root holding a 删除 node with that node, and throws if no
        // root has one.
        val (page, delete) = ComposeNodes.roots(activity.window.decorView).firstNotNullOf { root ->
            generateSequence(listOf(root.semanticsOwner.unmergedRootSemanticsNode)) { nodes -> nodes.flatMap { it.children }.ifEmpty { null } }
                .flatten().firstOrNull { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("删除") }?.let { root to it }
        }
        val center = delete.boundsInRoot.center
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            page.view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, action, center.x, center.y, 0))
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The press's delayed work runs on real time: wait past its 540 ms.
        repeat(10) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

        // The check comes after the wait, so any delete fired by the press's delayed work would be
        // counted too; only one is allowed.
        assertEquals(1, deletes)
    }
}
