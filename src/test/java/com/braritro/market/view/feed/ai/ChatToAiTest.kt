/*
 * Drives the Compose chat screen under Robolectric against an ApiServer started in-process. The
 * view model loads the history for feed "1", which brings up the summary reply. A question is then
 * typed and sent through the screen's semantics actions, and a second one goes straight through
 * the view model. The helpers read the composed texts, poll with main-looper idling until a
 * condition holds, and search the semantics tree. The checks cover the texts on screen, the
 * server's aiChats collection and the view model's message list.
 */
package com.braritro.market.view.feed.ai

import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.lifecycleScope
import com.braritro.market.stub.ApiServer
import com.braritro.market.view.ComposeNodes
import com.braritro.market.view.base.BaseActivity
import com.braritro.market.view.goodsRanking.ThemeLocals
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import unnamed.AiRepository

@RunWith(RobolectricTestRunner::class)
class ChatToAiTest {
    private fun texts(activity: BaseActivity) = ComposeNodes.texts(ComposeNodes.root(activity.window.decorView))

    /**
     * Polls up to 200 times. Each miss sleeps 25 ms, measures and lays out every Compose root, and
     * advances the main looper by 200 ms so that coroutines and recomposition can run. After the
     * last try it returns without failing, and the caller's own assertion then reports the
     * failure.
     */
    private fun waitFor(activity: BaseActivity, condition: () -> Boolean) {
        for (i in 0 until 200) {
            if (condition()) return
            Thread.sleep(25)
            ComposeNodes.roots(activity.window.decorView).forEach { it.measureAndLayoutForTest() }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        }
    }

    /**
     * Pre-order, depth-first search: it returns the node itself if it matches, otherwise the first
     * match among its children in order, or null if nothing matches.
     */
    private fun find(node: SemanticsNode, test: (SemanticsNode) -> Boolean): SemanticsNode? =
        if (test(node)) node else node.children.firstNotNullOfOrNull { find(it, test) }

    /**
     * The chat about a feed first asks for its summary; the stand-in answers that no AI can be had, and so it does a question.
     * Each finished answer stays when the next question is sent (the summary scrolls away from the screen).
     */
    @Test
    fun theChatAnswersWithTheStandInMessage() {
        val server = ApiServer.start()
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val model = ChatToAiViewModel(AiRepository())
        activity.setContent { ThemeLocals.Provide { ChatScreen("1", model) } }
        // Launched on the activity's lifecycle scope, which dispatches on the main looper, so it
        // only progresses while waitFor idles that looper.
        activity.lifecycleScope.launch { model.loadHistory("1", "1") }
        waitFor(activity) { "（本地替身）AI 服务不可用，无法总结这条动态。" in texts(activity) }
        assertTrue(texts(activity).contains("（本地替身）AI 服务不可用，无法总结这条动态。"))

        val root = ComposeNodes.root(activity.window.decorView)
        // Treats the first node that exposes a SetText action as the input field, and types by
        // invoking that action directly rather than by key events.
        find(root) { it.config.getOrNull(SemanticsActions.SetText) != null }!!
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("好看吗"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // The send button is the first clickable node that has, on itself or on a descendant, a
        // content description containing the send label.
        find(ComposeNodes.root(activity.window.decorView)) { node ->
            node.config.getOrNull(SemanticsActions.OnClick) != null &&
                find(node) { "发送" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() } != null
        }!!.config[SemanticsActions.OnClick].action!!.invoke()
        waitFor(activity) { "（本地替身）AI 服务不可用，无法回答：好看吗" in texts(activity) }
        assertTrue(texts(activity).containsAll(listOf("好看吗", "（本地替身）AI 服务不可用，无法回答：好看吗")))
        // After the summary and one exchanged question, the server's aiChats collection holds four
        // records.
        assertEquals(4, server.collection("aiChats").size())

        // The second question bypasses the UI. The final list, with empty texts dropped, shows
        // that each earlier reply is kept in order rather than replaced, even once the summary is
        // no longer on screen.
        model.sendMessage("多少钱", "1")
        waitFor(activity) { "（本地替身）AI 服务不可用，无法回答：多少钱" in texts(activity) }
        assertEquals(listOf("（本地替身）AI 服务不可用，无法总结这条动态。", "好看吗", "（本地替身）AI 服务不可用，无法回答：好看吗", "多少钱",
            "（本地替身）AI 服务不可用，无法回答：多少钱"), model.messagesFlow.value.map { it.ctn }.filter { it.isNotEmpty() })
    }
}
