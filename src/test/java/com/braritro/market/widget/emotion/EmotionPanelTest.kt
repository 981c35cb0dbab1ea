package com.braritro.market.widget.emotion

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.braritro.market.view.ComposeNodes
import com.braritro.market.view.goodsRanking.widget.EmotionPanelWithAutoSave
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
}
