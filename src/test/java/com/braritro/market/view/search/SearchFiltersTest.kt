/*
 * Renders FullPageFilterDetailView in a bare ComponentActivity and drives it through Compose
 * semantics instead of views. The first test finds the node that shows a choice, invokes its click
 * action and checks both callbacks. innermostClickable searches children before the node itself,
 * so a clickable child wins over the clickable backdrop that also contains the text. A second test
 * checks that SearchLogViewModel writes nothing to the log until flush is called.
 */
package com.braritro.market.view.search

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsActions
import com.braritro.market.view.ComposeNodes
import com.braritro.market.view.TestWaits
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import com.braritro.market.view.ComposeNodes.texts
import com.braritro.market.view.search.view.FilterData
import com.braritro.market.view.search.view.FilterDataItem
import com.braritro.market.view.search.view.FullPageFilterDetailView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SearchFiltersTest {

    @Test
    fun aChoiceOfTheOpenFilterIsReportedAndThePanelCloses() {
        val filters = listOf(
            FilterData("销量", listOf(FilterDataItem("销量", "0"), FilterDataItem("价格升序", "3")), "0", "0"),
            FilterData("京东", listOf(FilterDataItem("京东", "jd"), FilterDataItem("淘宝", "taobao")), "jd", "jd"),
        )
        val results = mutableListOf<Pair<Int, String>>()
        var dismissed = false
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            // Index 1 opens the second filter, whose items include 淘宝; the first lambda records
            // dismissal and the second collects each index and value pair.
            FullPageFilterDetailView(filters, 1, { dismissed = true }) { index, value -> results += index to value }
        }
        // The semantics root may not exist until composition has run, so the wait checks for it
        // before reading any texts.
        TestWaits.waitFor { ComposeNodes.roots(activity.window.decorView).isNotEmpty() &&
            texts(ComposeNodes.root(activity.window.decorView)).contains("淘宝") }
        val root = ComposeNodes.root(activity.window.decorView)
        assertTrue(texts(root).containsAll(listOf("销量", "京东", "淘宝")))

        innermostClickable(root, "淘宝")!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
        // Choosing 淘宝 reports filter 1 with its value, taobao.
        assertEquals(listOf(1 to "taobao"), results)
        // Dismissal can arrive after the click has been handled, so it is polled.
        TestWaits.waitFor { dismissed }
        assertTrue(dismissed)
    }

    @Test
    fun theSearchLogIsWrittenOnFlush() {
        val model = SearchLogViewModel()
        model.log("search", "keyword=market")
        assertTrue(ShadowLog.getLogsForTag("search").isEmpty())
        model.flush()
        // single() also fails if flush wrote more than one entry under the tag.
        assertEquals("keyword=market", ShadowLog.getLogsForTag("search").single().msg)
    }

    /** The innermost clickable node that shows the text (the panel's backdrop is clickable too). */
    private fun innermostClickable(node: SemanticsNode, text: String): SemanticsNode? =
        node.children.firstNotNullOfOrNull { innermostClickable(it, text) }
            ?: node.takeIf { it.config.getOrNull(SemanticsActions.OnClick) != null && text in texts(it) }
}
