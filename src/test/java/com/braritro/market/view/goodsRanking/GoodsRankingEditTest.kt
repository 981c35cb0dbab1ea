/*
 * Robolectric tests cover the pieces used to build and edit a goods ranking, against the stub
 * ApiServer. One answers a goods search started through ActionManagerCompat.pickGoods and checks
 * what the callback receives. Another adds recommended goods with a note through
 * CreateRankingItemViewModel, and a third lets the cover picker generate a cover file. The rest
 * drive CreateRankingViewModel. They create a ranking, reopen it for editing and save the edit,
 * keep typed edits across recreate, and refuse an incomplete form or another user's ranking. The
 * form tests all submit through the private submit helper, which launches createGoodsRanking in
 * the view model's scope and waits for its Result.
 */
package com.braritro.market.view.goodsRanking

import android.app.Activity
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.FeedGoods
import com.braritro.market.model.GoodsListItem
import com.braritro.market.model.Feed
import com.braritro.market.stub.ApiServer
import com.braritro.market.view.TestWaits.waitFor
import com.braritro.market.view.base.SimpleActivity
import com.braritro.market.databinding.ItemDetailBinding
import com.braritro.market.view.goods.EntityViewHolder
import com.braritro.market.view.goods.GoodsExistSearchActivity
import com.braritro.market.view.goods.GoodsExistSearchListFragment
import com.braritro.market.view.goodsRanking.model.CreateRankingItemViewModel
import com.braritro.market.view.goodsRanking.model.RankingItemUiState
import com.braritro.market.view.goodsRanking.widget.GoodsRankingCoverPickerFragment
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import android.text.SpannableStringBuilder
import androidx.activity.viewModels
import com.braritro.market.manager.ActionManager
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.view.goodsRanking.model.CreateRankingViewModel
import com.braritro.market.view.goodsRanking.model.RankingUiState
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class GoodsRankingEditTest {

    @Test
    fun goodsSearchHandsBackThePickedGoods() {
        ApiServer.start()
        // A bare AppCompatActivity is enough to host pickGoods, which only needs something that
        // can start an activity for a result.
        val host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        var picked: FeedGoods? = null
        ActionManagerCompat.pickGoods(host, "source_goods_ranking") { picked = it }
        // The search's recorded intent gets a keyword added, so the search loads results for "耳机"
        // when it opens.
        val intent = shadowOf(host).nextStartedActivityForResult.intent.putExtra("extra_key_word", "耳机")
        val search = Robolectric.buildActivity(GoodsExistSearchActivity::class.java, intent).setup().get()
        val list = search.supportFragmentManager.fragments.filterIsInstance<GoodsExistSearchListFragment>().first()
        waitFor { list.dataList.isNotEmpty() }
        assertEquals("降噪耳机 Pro", list.dataList[0].title)

        list.recyclerView.measure(0, 0)
        list.recyclerView.layout(0, 0, 1080, 1920)
        val holder = list.recyclerView.findViewHolderForAdapterPosition(0) as EntityViewHolder
        (holder.binding as ItemDetailBinding).container.getChildAt(0).performClick()
        val result = shadowOf(search).resultIntent
        // Passing the result back with the same intent lets the host match it to the request, so
        // the pickGoods callback runs and sets picked.
        shadowOf(host).receiveResult(intent, shadowOf(search).resultCode, result)
        assertEquals("g1", picked?.id)
    }

    @Test
    fun aRecommendedGoodsIsStoredInTheRanking() {
        ApiServer.start()
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single()
        // The item view model is built directly, with its state set by hand, so no screen is
        // involved.
        val item = CreateRankingItemViewModel()
        item.uiState.value = RankingItemUiState(goodsId = "g3", goodsListId = "900", reason = "保温一整天")
        // addGoodsToRaningList suspends, so runBlocking waits for its Result; the empty lambda is
        // its callback.
        val result = runBlocking { item.addGoodsToRaningList { } }
        assertTrue(result.toString(), result.isSuccess)

        val feed = ApiManager.getInstance().fetchFeed("900", null, null, null, null).toBlocking().single() as Feed
        // The added goods are expected at the end of the feed's items, carrying the note and the
        // adding user's name.
        val added = feed.goodsListItemNew.filterIsInstance<GoodsListItem>().last()
        assertEquals("保温杯 500ml", added.productGoodsTitle)
        assertEquals("保温一整天", added.note)
        assertEquals("alice", added.userInfo.userName)
    }

    @Test
    fun coverPickerGeneratesACoverAndHandsItBack() {
        val context = RuntimeEnvironment.getApplication()
        val intent = SimpleActivity.builder(context).fragmentClass(GoodsRankingCoverPickerFragment::class.java).intent()
        val activity = Robolectric.buildActivity(SimpleActivity::class.java, intent).setup().get()
        // The picker sets its result without any user input, so the test only waits for the result
        // intent to appear.
        waitFor { shadowOf(activity).resultIntent != null }
        val cover = shadowOf(activity).resultIntent.getStringExtra(GoodsRankingCoverPickerFragment.KEY_PICKED_COVER)!!
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The returned string is a file path, and a non-empty file shows a cover image was
        // written.
        assertTrue(File(cover).length() > 0)
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra(GoodsRankingCoverPickerFragment.KEY_FROM_GENERATE, false))
    }

    @Test
    fun theEditorCreatesARankingAndSavesItsEdit() {
        ApiServer.start()
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single()
        val app = RuntimeEnvironment.getApplication()
        UserActionHelper.startCreateGoodsListActivity(app)
        val editor = Robolectric.buildActivity(CreateGoodsRankingActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val form by editor.viewModels<CreateRankingViewModel>()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        waitFor { form.formState.value.coverUrl.isNotEmpty() }
        // topLimitIndex picks an entry from the form's list of top sizes; index 1 is saved as
        // topLimit 20, as the assertion below checks.
        form.updateState { it.copy(title = "厨房好物", topLimitIndex = 1) }
        form.setDescription(SpannableStringBuilder("锅具"))
        val url = submit(form).getOrThrow()

        // The submit result is the new ranking's URL, whose last path segment is the feed id.
        val id = url.substringAfterLast("/")
        val feed = ApiManager.getInstance().fetchFeed(id, null, null, null, null).toBlocking().single() as Feed
        assertEquals("厨房好物", feed.messageTitle)
        assertEquals(20, feed.goodsListInfo.topLimit)

        // fromFeed turns the saved feed back into form state, so the editor opens already filled,
        // description included.
        ActionManager.startEditGoodsRanking(app, RankingUiState.fromFeed(feed))
        val edit = Robolectric.buildActivity(CreateGoodsRankingActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val editForm by edit.viewModels<CreateRankingViewModel>()
        assertEquals("锅具", editForm.description.value.toString())
        editForm.updateState { it.copy(title = "厨房好物 2") }
        // Submitting a form that carries an existing id updates that feed in place, so the title
        // changes under the same id.
        assertTrue(submit(editForm).isSuccess)
        val edited = ApiManager.getInstance().fetchFeed(id, null, null, null, null).toBlocking().single() as Feed
        assertEquals("厨房好物 2", edited.messageTitle)
    }


    /** Made again (a rotation), the editor keeps what was typed; anew after a restart, it starts from the ranking. */
    @Test
    fun theEditorKeepsItsEditsWhenItIsMadeAgain() {
        ApiServer.start()
        val app = RuntimeEnvironment.getApplication()
        ActionManager.startEditGoodsRanking(app, RankingUiState(id = "900", title = "桌面好物榜", description = "好物"))
        val intent = shadowOf(app).nextStartedActivity
        val editor = Robolectric.buildActivity(CreateGoodsRankingActivity::class.java, intent).setup()
        // viewModels resolves the lazy delegate at once, so the title is changed in the instance
        // this activity holds.
        editor.get().viewModels<CreateRankingViewModel>().value.updateState { it.copy(title = "书桌好物榜") }
        // recreate keeps the activity's ViewModelStore, so the form typed before the rotation is
        // still read afterwards.
        editor.recreate()
        assertEquals("书桌好物榜", editor.get().viewModels<CreateRankingViewModel>().value.formState.value.title)

        // The saved bundle goes to a brand-new controller, which gets a new view model; the form
        // then starts again from the ranking in the intent, with id 900.
        val saved = android.os.Bundle().also { editor.saveInstanceState(it) }
        val restarted = Robolectric.buildActivity(CreateGoodsRankingActivity::class.java, intent).setup(saved).get()
        assertEquals("900", restarted.viewModels<CreateRankingViewModel>().value.formState.value.id)
    }

    @Test
    fun theEditorRefusesAnIncompleteFormAndAnotherUsersRanking() {
        ApiServer.start()
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single()
        val form = CreateRankingViewModel(RuntimeEnvironment.getApplication())
        // The form has a cover and a title but no description, so the submit fails with the
        // description prompt.
        form.updateState { it.copy(cover = "http://localhost/cover.jpg", title = "桌面") }
        assertEquals("请添加描述", submit(form).exceptionOrNull()?.message)

        // Alice is logged in and 900 is another user's ranking, so the save fails and the stored
        // title stays unchanged.
        form.updateState { it.copy(id = "900", description = "bob 的榜单") }
        assertTrue(submit(form).isFailure)
        val feed = ApiManager.getInstance().fetchFeed("900", null, null, null, null).toBlocking().single() as Feed
        assertEquals("桌面好物榜", feed.messageTitle)
    }

    /** Submits the form as its app bar's button does (on the main thread) and waits for the answer. */
    private fun submit(form: CreateRankingViewModel): Result<String> {
        // The coroutine writes the Result into this local, and waitFor polls until it is set.
        var result: Result<String>? = null
        form.viewModelScope.launch { result = form.createGoodsRanking { } }
        waitFor { result != null }
        return result!!
    }
}
