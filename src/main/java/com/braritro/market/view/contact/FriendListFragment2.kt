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
import event.ContactFollowEvent
import event.UserRemarkEvent
import org.greenrobot.eventbus.Subscribe as EventBusSubscribe
import kotlinx.coroutines.launch
import multitype.ItemTypeRegistry
import rx.Observable

/**
 * Friend list of the user whose uid is passed as "UID".
 */
@StabilityInferred(parameters = 0)
class FriendListFragment2 : EntityListFragment() {

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        recyclerView.setBackgroundColor(ThemeManager.getInstance().pageBackgroundColor)
        // A missing "UID" becomes an empty string. FriendViewHolder compares it with the session
        // uid.
        val uid = arguments?.getString("UID").orEmpty()
        adapter.submitItems(
            ItemTypeRegistry.ofType(FriendViewHolder.layoutResId).withKey("contacts")
                .creator { view ->
                    FriendViewHolder(uid, view, dataBindingComponent, null)
                }
                .build()
        )
    }

    @EventBusSubscribe
    fun onContactFollowEvent(event: ContactFollowEvent) {
        // The stored remark is deleted only when no other handler has consumed the event. The
        // delete runs in lifecycleScope.
        if (!event.isConsumed) {
            // Drop the stored remark of this user
            lifecycleScope.launch {
                UserRemarkHelper.deleteByRemarkUid(event.uid)
            }
        }
        // Only the first matching row is removed. Returning right away stops the loop from
        // iterating the list it just changed.
        items.forEachIndexed { index, item ->
            if (item is Contacts && item.followUid == event.uid) {
                items.removeAt(index)
                return
            }
        }
    }

    @EventBusSubscribe
    fun onUserRemarkEvent(event: UserRemarkEvent) {
        items.forEachIndexed { index, item ->
            if (item is Contacts && item.followUid == event.uid) {
                // The same object is written back so this index registers a replace. bind then
                // re-formats the name with the new remark.
                items[index] = item
                return
            }
        }
    }

    override fun loadData(isRefresh: Boolean, page: Int): Observable<List<Entity>> {
        return AccountManager.getInstance().fetchFriends(
            arguments?.getString("UID").orEmpty(),
            page,
            (findEntity("contacts") as? Contacts)?.followUid,
            (findEntityOrNull("contacts") as? Contacts)?.followUid
        )
            .compose(RxSchedulers.ioToMain())

    }


    companion object {
        @JvmStatic
        fun newInstance(uid: String): FriendListFragment2 {
            // The uid is stored under "UID" and read back in onActivityCreated and loadData.
            val args = Bundle().apply { putString("UID", uid) }
            return FriendListFragment2().apply { arguments = args }
        }
    }
}
