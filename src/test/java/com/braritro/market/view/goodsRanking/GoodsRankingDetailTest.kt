/*
 * Two Robolectric tests cover the ranking detail screen and the ranking creator against the stub
 * ApiServer. The first opens ranking 900 as alice through the intent ActionManager records. It
 * reads RankingDetailViewModel's title, goods and info line, votes for gl2, reloads to confirm the
 * vote was stored, then logs in as bob and votes again. The vote counts are then expected to move
 * gl2 to the top. The second fills CreateRankingViewModel, taps the Compose "下一步" button, waits
 * for the detail page to be started, and checks the new ranking's title. Both tests read state
 * through the activity's own view models.
 */
package com.braritro.market.view.goodsRanking

import androidx.activity.viewModels
import com.braritro.market.manager.ActionManager
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.view.ComposeNodes
import com.braritro.market.view.goodsRanking.model.CreateRankingViewModel
import android.os.Looper
import java.time.Duration
import android.text.SpannableStringBuilder
import androidx.compose.ui.semantics.SemanticsActions
import com.braritro.market.stub.ApiServer
import com.braritro.market.view.TestWaits.waitFor
import com.braritro.market.view.goodsRanking.model.RankingDetailViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GoodsRankingDetailTest {

    @Test
    fun rankingShowsItsGoodsAndKeepsAVote() {
        ApiServer.start()
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single()
        val app = RuntimeEnvironment.getApplication()
        // The start call only records an intent in the shadow application, so the activity is
        // built by hand from that recorded intent.
        ActionManager.startGoodsRankingDetailActivity(app, "900")
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(GoodsRankingDetailActivity::class.java, intent).setup().get()
        val viewModel by activity.viewModels<RankingDetailViewModel>()

        waitFor { viewModel.topGoods.value.size == 2 }
        assertEquals("桌面好物榜", viewModel.uiState.value.title)
        assertEquals(listOf("降噪耳机 Pro", "机械键盘 K8"), viewModel.topGoods.value.map { it.title })

        // The info line ends with the goods count and the number of voters: two goods and one
        // voter before alice votes.
        assertTrue(viewModel.uiState.value.info, viewModel.uiState.value.info.endsWith(" · 2件好物 · 1人投票"))

        viewModel.voteGoods("gl2")
        // isVoting stays true while the request is in flight, so waiting for it to clear means the
        // vote's answer arrived.
        waitFor { !viewModel.isVoting("gl2") }
        // Advancing the main looper's clock by 300 ms lets work that was posted with a delay after
        // the vote update the info line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(viewModel.uiState.value.info, viewModel.uiState.value.info.endsWith("2人投票"))
        // Reloading from the server shows whether the vote was stored, rather than shown only on
        // screen.
        viewModel.initFeed("900")
        waitFor { viewModel.topGoods.value.any { it.id == "gl2" && it.isVoted } }
        assertEquals(1, viewModel.topGoods.value.first { it.id == "gl2" }.voteCount)
        assertTrue(activity.supportFragmentManager.fragments.any { it is GoodsRankingDetailFragment })

        // A second vote puts the keyboard (2 votes) above the earphones (1).
        ApiManager.getInstance().login("bob", "bob-pass").toBlocking().single()
        viewModel.initFeed("900")
        waitFor { viewModel.topGoods.value.any { it.id == "gl2" && !it.isVoted } }
        viewModel.voteGoods("gl2")
        waitFor { !viewModel.isVoting("gl2") }
        viewModel.initFeed("900")
        waitFor { viewModel.topGoods.value.first().id == "gl2" }
        // After the two votes gl2 has 2 and gl1 keeps 1, so the server's ordering by votes puts
        // gl2 first.
        assertEquals(listOf("gl2" to 2, "gl1" to 1), viewModel.topGoods.value.map { it.id to it.voteCount })
    }

    @Test
    fun nextOfANewRankingOpensItsRankingPage() {
        ApiServer.start()
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single()
        val app = RuntimeEnvironment.getApplication()
        UserActionHelper.startCreateGoodsListActivity(app)
        val editor = Robolectric.buildActivity(CreateGoodsRankingActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val form by editor.viewModels<CreateRankingViewModel>()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // The form fills a default cover when it opens; waiting for it keeps the later title
        // update from racing with that fill.
        waitFor { form.formState.value.coverUrl.isNotEmpty() }
        // A cover already on the server, so that nothing is uploaded.
        form.updateState { it.copy(title = "厨房好物", cover = ApiServer.start().url() + "/image/cover.jpg") }
        form.setDescription(SpannableStringBuilder("锅具"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        // The Compose tree is searched for the clickable node labelled "下一步", and its OnClick
        // semantics action is invoked directly.
        val next = ComposeNodes.clickable(ComposeNodes.root(editor.window.decorView), "下一步")!!
        next.config[SemanticsActions.OnClick].action!!.invoke()
        // The cover's upload, the ranking's creation and the feed's load run one after the other.
        for (i in 0 until 600) {
            if (shadowOf(app).peekNextStartedActivity() != null) break
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        val page = shadowOf(app).nextStartedActivity
        // The first activity started after "下一步" must be the ranking detail page.
        assertEquals(GoodsRankingDetailActivity::class.java.name, page.component?.className)
        val ranking = Robolectric.buildActivity(GoodsRankingDetailActivity::class.java, page).setup().get()
        val viewModel by ranking.viewModels<RankingDetailViewModel>()
        waitFor { viewModel.uiState.value.isLoaded }
        assertEquals("厨房好物", viewModel.uiState.value.title)
    }
}
