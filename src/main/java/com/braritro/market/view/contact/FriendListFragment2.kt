/*
 * A paged list of the users followed by the account whose id is passed under "UID". Items of type
 * "contacts" are drawn by FriendViewHolder. Each page comes from ApiManager.getFollowList, with
 * the followUid of the first and last loaded Contacts as bounds, and results are delivered on the
 * main thread. EventBus handlers remove an unfollowed contact and write back a contact whose
 * remark changed.
 */
package com.braritro.market.view.contact

import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.lifecycleScope
import com.braritro.market.ThemeManager
import com.braritro.market.manager.AccountManager
import com.braritro.market.model.Contacts
import com.braritro.market.model.Entity
import com.braritro.market.util.RxSchedulers
import com.braritro.market.view.cardlist.EntityListFragment
import com.braritro.market.view.contact.remark.UserRemarkHelper
import events.ContactFollowEvent
import events.UserRemarkEvent
import org.greenrobot.eventbus.Subscribe
import kotlinx.coroutines.launch
import adapter.EntityItemFactory
import com.braritro.market.manager.ApiManager
import rx.Observable

@StabilityInferred(parameters = 0)
class FriendListFragment2 : EntityListFragment() {

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getRecyclerView().setBackgroundColor(ThemeManager.getInstance().mainBackgroundColor)
        // A missing argument becomes an empty uid, which every new row receives.
        val uid = arguments?.getString("UID").orEmpty()
        getEntityAdapter().register(
            EntityItemFactory.newBuilder(FriendViewHolder.layoutResId).type("contacts")
                .holder { view ->
                    FriendViewHolder(uid, view, getComponent(), null)
                }
                .build()
        )
    }

    @Subscribe
    fun onContactFollowEvent(event: ContactFollowEvent) {
        if (!event.isConsumed) {
            // Drop the stored remark of this user
            lifecycleScope.launch {
                // The deletion runs in lifecycleScope, so it is cancelled if the fragment's
                // lifecycle is destroyed first.
                UserRemarkHelper.deleteByRemarkUid(event.uid)
            }
        }
        // Only the first Contacts with this followUid is removed. The return leaves the handler at
        // once, so the loop never continues over the shortened list.
        dataList.forEachIndexed { index, item ->
            if (item is Contacts && item.followUid == event.uid) {
                dataList.removeAt(index)
                return
            }
        }
    }

    @Subscribe
    fun onUserRemarkEvent(event: UserRemarkEvent) {
        // The first matching contact is stored back at its own index, and the loop stops there.
        dataList.forEachIndexed { index, item ->
            if (item is Contacts && item.followUid == event.uid) {
                dataList[index] = item
                return
            }
        }
    }

    override fun onCreateRequest(isRefresh: Boolean, page: Int): Observable<List<Entity>> {
        // The bounds are null when the entity at that end is not a Contacts.
        return ApiManager.getInstance().getFollowList(
            arguments?.getString("UID").orEmpty(),
            page,
            (findFirstEntity() as? Contacts)?.followUid,
            (findLastEntity() as? Contacts)?.followUid
        )
            .compose(RxSchedulers.ioToMain())

    }


    companion object {
        @JvmStatic
        fun newInstance(uid: String): FriendListFragment2 {
            // newInstance uses the same key that onActivityCreated and onCreateRequest read.
            val args = Bundle().apply { putString("UID", uid) }
            return FriendListFragment2().apply { arguments = args }
        }
    }
}
