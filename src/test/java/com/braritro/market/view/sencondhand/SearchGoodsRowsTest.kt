/*
 * Drives the search page under Robolectric against the ApiServer: a JSON entity list is stored for
 * the hot page's URL, and the rows that DataListFragment renders are read and clicked. openPage
 * stores the list, opens SuperSearchActivity and returns its fragment once data and rows exist.
 * pick taps an item in the goods filter bar, then a choice in the full-page filter panel, and
 * returns the new DataListFragment that takes the old one's place. The first test checks a
 * second-hand feed row's fields and that a tap starts an activity carrying the feed's id. The
 * second checks that the listed goods follow the bar's platform and order, that
 * SuperSearchViewModel holds the platform, and that the bar is pinned while its row is scrolled
 * away.
 */
package com.braritro.market.view.sencondhand

import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.stub.ApiServer
import com.braritro.market.view.ComposeNodes
import com.braritro.market.view.TestWaits.waitFor
import com.braritro.market.view.main.DataListFragment
import com.braritro.market.view.search.SuperSearchActivity
import com.braritro.market.view.search.SuperSearchViewModel
import com.braritro.market.viewholder.PearGoodsFilterViewHolder
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The goods rows of the search page: a second-hand feed, and the goods filter bar, whose choice the goods follow. */
@RunWith(RobolectricTestRunner::class)
class SearchGoodsRowsTest {

    private fun openPage(entities: String): DataListFragment {
        // The key joins "page:" with HOT_PAGE_URL, so the page's request for that URL is answered
        // with this array. Gson's JsonParser.parseString reads leniently, which lets the tests
        // write unquoted keys and single-quoted strings. The store is filled before the activity
        // is built.
        ApiServer.start().store["page:" + SuperSearchActivity.HOT_PAGE_URL] = JsonParser.parseString(entities).asJsonArray
        val page = Robolectric.buildActivity(SuperSearchActivity::class.java).setup().visible().get()
        // The fragment arrives in content_frame after setup, so it is waited for before the cast.
        // The second wait needs both data and at least one attached child, so that
        // findViewHolderForAdapterPosition(0) in callers finds a holder.
        waitFor { page.supportFragmentManager.findFragmentById(R.id.content_frame) != null }
        val fragment = page.supportFragmentManager.findFragmentById(R.id.content_frame) as DataListFragment
        waitFor { fragment.dataList.isNotEmpty() && fragment.recyclerView.childCount > 0 }
        return fragment
    }

    @Test
    fun aSecondHandFeedShowsItsSaleAndOpensTheFeedOnTap() {
        // A single 'ershou' feed. Its priceShowText '1200' should show as "¥1200" in titleText,
        // and isSelled 1 should make soldStamp visible.
        val list = openPage("""[{entityType:'feed',feedType:'ershou',id:'9301',uid:'1002',userName:'bob',
            messageTitle:'九成新相机',secondHandInfo:{priceShowText:'1200',source:'闲鱼',platform:'xianyu',
            storeType:1,storeTypeText:'个人',isSelled:1}}]""").recyclerView
        val holder = list.findViewHolderForAdapterPosition(0) as ItemSecondHandSearchViewHolder
        val binding = holder.binding
        assertEquals("¥1200", binding.titleText.text.toString())
        assertEquals("闲鱼", binding.sourceText.text.toString())
        assertEquals("bob", binding.userNameText.text.toString())
        // Only the end of messageTitleText is compared, so any text placed ahead of the title does
        // not fail the check.
        assertTrue(binding.messageTitleText.text.endsWith("九成新相机"))
        assertEquals(View.VISIBLE, binding.soldStamp.visibility)

        binding.itemView.performClick()
        val page = shadowOf(list.context as SuperSearchActivity)
        var started: android.content.Intent? = null
        // nextStartedActivity removes the intent as it is read, so also keeps the first non-null
        // one. Its URI form must contain the feed id '9301' and also serves as the failure
        // message.
        waitFor { page.nextStartedActivity?.also { started = it } != null }
        assertTrue(started!!.toUri(0), started!!.toUri(0).contains("9301"))
    }

    /** Picks the choice in the panel that the bar's item (its shown text) opens; answers the page, listed again with it. */
    private fun pick(fragment: DataListFragment, item: String, choice: String): DataListFragment {
        // Position 0 is the filter bar card, which the second test lists first.
        val row = fragment.recyclerView.findViewHolderForAdapterPosition(0) as PearGoodsFilterViewHolder
        waitFor { ComposeNodes.roots(row.itemView).isNotEmpty() }
        // The semantics OnClick action is invoked directly rather than a touch. The !! makes a
        // missing node fail the test at once.
        ComposeNodes.clickable(ComposeNodes.root(row.itemView), item)!!.config[SemanticsActions.OnClick].action!!.invoke()
        val root = fragment.requireView() as android.view.ViewGroup
        // The panel is a ComposeView in the fragment's own view under full_page_filter_view. The
        // wait lasts until it has a root showing the choice's text.
        waitFor { root.findViewById<ComposeView>(R.id.full_page_filter_view)?.let { p -> ComposeNodes.roots(p).isNotEmpty() && choice in ComposeNodes.texts(ComposeNodes.root(p)) } == true }
        val panel = ComposeNodes.root(root.findViewById<ComposeView>(R.id.full_page_filter_view)!!)
        // innermostClickable picks the deepest clickable node holding the choice's text, not an
        // enclosing clickable one.
        innermostClickable(panel, choice)!!.config[SemanticsActions.OnClick].action!!.invoke()
        val page = fragment.requireActivity().supportFragmentManager
        // A choice lists the page again into a new fragment. Requiring a different instance (!==)
        // with data and rows keeps the old fragment from being returned.
        waitFor { (page.findFragmentById(R.id.content_frame) as DataListFragment).let { it !== fragment && it.dataList.isNotEmpty() && it.recyclerView.childCount > 0 } }
        return page.findFragmentById(R.id.content_frame) as DataListFragment
    }

    @Test
    fun theGoodsFilterBarPicksAPlatformAndAnOrderThatTheGoodsFollow() {
        // Three goods: g1 and g3 share one mallName and g2 has another. Their prices as text are
        // 899, 459 and 129.
        val goods = "{entityType:'goods',id:'g1',title:'降噪耳机 Pro',price:'¥899',mallName:'京东'},{entityType:'goods',id:'g2'," +
            "title:'机械键盘 K8',price:'¥459',mallName:'天猫'},{entityType:'goods',id:'g3',title:'保温杯 500ml',price:'¥129',mallName:'京东'}"
        // Nine plain feeds are appended after the goods, giving the list rows below them to scroll
        // through.
        val feeds = (1..9).joinToString("") { ",{entityType:'feed',id:'93$it',uid:'1002',userName:'bob',message:'feed $it'}" }
        // The 'pearGoodsFilter' card comes first, so it renders as the PearGoodsFilterViewHolder
        // at position 0.
        val first = openPage("[{entityType:'card',entityTemplate:'pearGoodsFilter',id:'f1'},$goods$feeds]")
        val bar = ComposeNodes.root((first.recyclerView.findViewHolderForAdapterPosition(0) as PearGoodsFilterViewHolder).itemView)
        assertTrue(ComposeNodes.texts(bar).containsAll(listOf("京东", "销量")))
        // goodsShown keeps only goods entities, in list order, as ids. The card and the feeds are
        // dropped.
        fun goodsShown(page: DataListFragment) = page.dataList.filter { it.entityType == "goods" }.map { it.id }
        // The first list follows the bar's shown choice: JD's goods only.
        assertEquals(listOf("g1", "g3"), goodsShown(first))

        // The cheapest first: JD's goods (the platform at first), by price.
        val byPrice = pick(first, "销量", "价格升序")
        // Ascending price puts g3 (¥129) before g1 (¥899). g2 stays out because the platform is
        // unchanged.
        assertEquals(listOf("g3", "g1"), goodsShown(byPrice))
        // Taobao: its goods only; the bar shows the choice.
        val fragment = pick(byPrice, "京东", "淘宝")
        // The view model is scoped to the activity, so it outlives the replaced fragments and
        // holds the platform key of the last choice.
        val model = ViewModelProvider(fragment.requireActivity())[SuperSearchViewModel::class.java]
        assertEquals("taobao", model.goodsPlatform)
        assertEquals(listOf("g2"), goodsShown(fragment))
        val row = fragment.recyclerView.findViewHolderForAdapterPosition(0) as PearGoodsFilterViewHolder
        // The row is bound again after the choice, so the test waits until it shows the new
        // platform before checking both choices.
        waitFor { ComposeNodes.roots(row.itemView).isNotEmpty() && "淘宝" in ComposeNodes.texts(ComposeNodes.root(row.itemView)) }
        assertTrue(ComposeNodes.texts(ComposeNodes.root(row.itemView)).containsAll(listOf("淘宝", "价格升序")))

        // Scrolled past, the bar stays pinned over the list; scrolled back, it returns into its row.
        val barView = row.binding.composeView
        // Idling the main looper runs the work the scroll posted. The bar must then sit under some
        // parent other than cardView while still attached to the window.
        fragment.recyclerView.scrollBy(0, 600)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(barView.parent !== row.binding.cardView && barView.isAttachedToWindow)
        fragment.recyclerView.scrollToPosition(0)
        // Once position 0 is back in view, the bar must be moved back under its own cardView.
        waitFor { barView.parent === row.binding.cardView }
        assertTrue(barView.parent === row.binding.cardView)
    }

    /**
     * The search is depth-first and lets a child's match win over its parent. It returns the
     * deepest node that has OnClick and whose texts contain the text, or null if none does.
     */
    private fun innermostClickable(node: SemanticsNode, text: String): SemanticsNode? =
        node.children.firstNotNullOfOrNull { innermostClickable(it, text) }
            ?: node.takeIf { it.config.getOrNull(SemanticsActions.OnClick) != null && text in ComposeNodes.texts(it) }
}
