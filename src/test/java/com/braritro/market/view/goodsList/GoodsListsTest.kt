package com.braritro.market.view.goodsList

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.databinding.ItemAddToGoodsListBinding
import com.braritro.market.databinding.ItemFunThingBinding
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.FunThings
import com.braritro.market.stub.ApiServer
import com.braritro.market.view.TestWaits.waitFor
import com.braritro.market.view.base.SimpleActivity
import com.braritro.market.view.feed.ConfirmDialog
import com.braritro.market.viewholder.GenericBindHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GoodsListsTest {

    private fun rankingsOfBob(feedId: String?) =
        ApiManager.getInstance().getGoodsList("1002", feedId, 1, null, null).toBlocking().single().data.orEmpty().map { it as FunThings }

    private fun holderAt(list: RecyclerView, position: Int): GenericBindHolder<*, *> {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position) as GenericBindHolder<*, *>
    }

    @Test
    fun aFeedIsPutInARankingOfTheUser() {
        ApiServer.start()
        ApiManager.getInstance().login("bob", "bob-pass").toBlocking().single()
        val intent = Intent(RuntimeEnvironment.getApplication(), GoodsListSelectActivity::class.java)
            .putExtra("id", "1").putExtra("type", "feed")
        val activity = Robolectric.buildActivity(GoodsListSelectActivity::class.java, intent).setup().get()
        val list = activity.supportFragmentManager.fragments.filterIsInstance<GoodsListSelectFragment>().first()
        waitFor { list.dataList.isNotEmpty() }

        (holderAt(list.recyclerView, 0).binding as ItemAddToGoodsListBinding).checkBox.isChecked = true
        activity.getActionDone().performClick()
        waitFor { rankingsOfBob("1").first().isAdded == 1 }
        assertEquals(1, rankingsOfBob("1").first { it.id == "900" }.isAdded)
    }

    @Test
    fun theUserDeletesOwnRankingFromTheList() {
        ApiServer.start()
        ApiManager.getInstance().login("bob", "bob-pass").toBlocking().single()
        val intent = SimpleActivity.builder(RuntimeEnvironment.getApplication()).putString("UID", "1002")
            .fragmentClass(FunThingsListFragment::class.java).intent()
        val activity = Robolectric.buildActivity(SimpleActivity::class.java, intent).setup().get()
        val list = activity.supportFragmentManager.fragments.filterIsInstance<FunThingsListFragment>().first()
        waitFor { list.dataList.isNotEmpty() }
        assertEquals("桌面好物榜", (list.dataList[0] as FunThings).title)

        (holderAt(list.recyclerView, 0).binding as ItemFunThingBinding).container.performLongClick()
        waitFor { activity.supportFragmentManager.fragments.any { it is ConfirmDialog } }
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<ConfirmDialog>().first()
        (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { rankingsOfBob(null).isEmpty() }
        assertEquals(emptyList<FunThings>(), rankingsOfBob(null))
    }
}
