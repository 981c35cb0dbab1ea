package com.braritro.market.view.goodsRanking

import androidx.activity.viewModels
import com.braritro.market.manager.ActionManager
import com.braritro.market.manager.ApiManager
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
        ActionManager.startGoodsRankingDetailActivity(app, "900")
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(GoodsRankingDetailActivity::class.java, intent).setup().get()
        val viewModel by activity.viewModels<RankingDetailViewModel>()

        waitFor { viewModel.topGoods.value.size == 2 }
        assertEquals("桌面好物榜", viewModel.uiState.value.title)
        assertEquals(listOf("降噪耳机 Pro", "机械键盘 K8"), viewModel.topGoods.value.map { it.title })

        viewModel.voteGoods("gl2")
        waitFor { !viewModel.isVoting("gl2") }
        viewModel.initFeed("900")
        waitFor { viewModel.topGoods.value.any { it.id == "gl2" && it.isVoted } }
        assertEquals(1, viewModel.topGoods.value.first { it.id == "gl2" }.voteCount)
        assertTrue(activity.supportFragmentManager.fragments.any { it is GoodsRankingDetailFragment })
    }
}
