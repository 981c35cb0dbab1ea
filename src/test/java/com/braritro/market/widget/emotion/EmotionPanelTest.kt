package com.braritro.market.widget.emotion

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.braritro.market.view.ComposeNodes
import com.braritro.market.view.goodsRanking.widget.EmotionPanelWithAutoSave
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EmotionPanelTest {

    @Test
    fun aTappedEmotionIsPickedWithItsCode() {
        val picked = mutableListOf<EmotionItem>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { EmotionPanelWithAutoSave(onClick = { picked += it }, onDel = {}) }
        shadowOf(Looper.getMainLooper()).idle()

        val page = ComposeNodes.roots(activity.window.decorView).first { "😂" in ComposeNodes.texts(it.semanticsOwner.unmergedRootSemanticsNode) }
        val emotion = generateSequence(listOf(page.semanticsOwner.unmergedRootSemanticsNode)) { nodes -> nodes.flatMap { it.children }.ifEmpty { null } }
            .flatten().first { ComposeNodes.texts(it) == listOf("😂") }
        val center = emotion.boundsInRoot.center
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            page.view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, action, center.x, center.y, 0))
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals("[笑哭]", picked.single().realText)
    }

    @Test
    fun aBriefTapOnDeleteDeletesOnce() {
        var deletes = 0
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { EmotionPanelWithAutoSave(onClick = {}, onDel = { deletes++ }) }
        shadowOf(Looper.getMainLooper()).idle()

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

        assertEquals(1, deletes)
    }
}
