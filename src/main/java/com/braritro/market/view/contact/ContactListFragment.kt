/*
 * Shows one of the user's follow, special-follow, mutual-follow or fans lists as a paged entity
 * list, with uid and list type fixed in the arguments by newInstance. onCreateRequest picks the
 * API call for the type and anchors paging on the first and last loaded items. Between onCreate
 * and onDestroy the fragment is subscribed on the default EventBus, so follow and remark events
 * edit dataList in place.
 */
package com.braritro.market.view.contact

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.event.ContactAction
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.Contacts
import com.braritro.market.model.Entity
import com.braritro.market.util.DialogUtil
import com.braritro.market.util.RxSchedulers
import com.braritro.market.view.cardlist.EntityListFragment
import com.braritro.market.view.contact.remark.UserRemarkHelper
import com.braritro.market.view.contact.v15.FriendV15ViewHolder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import adapter.EntityItemFactory
import com.braritro.market.widget.decoration.ItemDecorations
import events.ContactFollowEvent
import events.UserRemarkEvent
import kotlinx.coroutines.launch
import rx.Observable

@StabilityInferred(parameters = 0)
class ContactListFragment : EntityListFragment() {

    /**
     * Arguments are read lazily on first use; a missing uid becomes an empty string and a missing
     * type becomes FOLLOW_LIST.
     */
    private val uidLazy: Lazy<String> = lazy { requireArguments().getString(EXTRA_UID) ?: "" }

    private val listTypeLazy: Lazy<Int> = lazy { requireArguments().getInt(EXTRA_TYPE_LIST, FOLLOW_LIST) }

    private val uid: String get() = uidLazy.value

    private val listType: Int get() = listTypeLazy.value

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getRecyclerView().setBackgroundColor(ThemeManager.getInstance().primaryColor)

        // Dividers apply only to rows using the friend layout.
        getRecyclerView().addItemDecoration(ItemDecorations.vertical(requireActivity())
            .type(R.layout.item_friend_v15, R.drawable.divider_content_background_horizontal_1dp)
            .create())

        // The empty-state message depends on the list type; unknown types use the generic empty
        // string resource.
        val text = when (listType) {
            FOLLOW_LIST -> "还没有关注其他人,去关注一些有趣的酷友吧!"
            SPECIAL_FOLLOW_LIST -> "还没有特别关注,\n设置后第一时间访问他们的最新动态"
            MUTUAL_FOLLOW_LIST -> "互相关注是友谊的开始,去发现一些有趣的人吧!"
            FANS_LIST -> "分享你的想法和生活,吸引更多粉丝关注你!"
            else -> getText(R.string.layout_list_refresh_empty).toString()
        }
        setEmptyData(text, 0)
    }

    @Subscribe
    fun onContactFollowEvent(event: ContactFollowEvent) {
        // The stored remark for this uid is deleted in a lifecycle-bound coroutine whenever the
        // event is not canceled, whatever its action.
        if (!event.isCanceled) {
            lifecycleScope.launch {
                UserRemarkHelper.deleteByRemarkUid(event.uid)
            }
        }

        // Indices are computed once, so after removeAt the loop must not go on; the break after
        // the first matching row stops it reading past the shortened list.
        for (index in dataList.indices) {
            val entity = dataList[index]

            if (entity is Contacts && entity.followUid == event.uid) {
                when (event.action) {
                    ContactAction.FOLLOW -> {
                        if (!event.isCanceled) {
                            dataList.removeAt(index)
                        }
                    }
                    ContactAction.SPECIAL_FOLLOW -> {
                        // The row is replaced by a Contacts built from the old one, with isSpecial
                        // 1 when the event marks it special and 0 otherwise.
                        val newEntity = Contacts.builder(entity)
                            .setIsSpecial(if (event.isSpecial) 1 else 0)
                            .build()
                        dataList[index] = newEntity

                        // On the special-follow list the row is dropped right after being
                        // replaced, whatever the new flag.
                        if (listType == SPECIAL_FOLLOW_LIST) {
                            dataList.removeAt(index)
                        }

                        if (event.isSpecial) {
                            activity?.let { DialogUtil.showSpecialFollowTip(it) }
                        }
                    }
                }
                break
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the special-follow list gets the options menu with the help entry.
        setHasOptionsMenu(listType == SPECIAL_FOLLOW_LIST)
        // Paired with unregister in onDestroy; the two subscriber methods receive events only in
        // between.
        EventBus.getDefault().register(this)
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.add(0, 888, 0, "功能说明").apply {
            setIcon(R.drawable.ic_action_overflow)
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            888 -> {
                UserActionHelper.showFunctionIntro(activity)
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    @Subscribe
    fun onUserRemarkEvent(event: UserRemarkEvent) {
        // Only the first Contacts row with the event's uid is touched: the same object is written
        // back at the same index and the loop returns.
        for (index in dataList.indices) {
            val entity = dataList[index]

            if (entity is Contacts && entity.followUid == event.uid) {
                dataList[index] = entity
                return
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered at position 0, the factory accepts only Contacts items.
        getEntityAdapter().register(
            EntityItemFactory.newBuilder(R.layout.item_friend_v15)
                .filter { isContacts(it) }
                .holder { createViewHolder(this, it) }
                .build(),
            0
        )
    }

    override fun onCreateRequest(isRefresh: Boolean, page: Int): Observable<List<Entity>> {
        // First-item anchor: a Contacts row gives its followUid, or an empty string when that is
        // null; any other entity gives getEntityId(), and an empty list gives null. A first
        // Contacts row with followUid "42" yields "42".
        val fromEntityId = findFirstEntity()?.takeIf { it is Contacts }?.let { (it as Contacts).followUid ?: "" }
            ?: findFirstEntity()?.getEntityId()

        // The same rule applied to the last item gives the other anchor.
        val entityId = findLastEntity()?.takeIf { it is Contacts }?.let { (it as Contacts).followUid ?: "" }
            ?: findLastEntity()?.getEntityId()

        // An unknown list type falls back to the follow-list request; every branch applies
        // RxSchedulers.transformer().
        return when (listType) {
            FOLLOW_LIST -> {
                ApiManager.getInstance().getFollowList(uid, page, fromEntityId, entityId)
                    .compose(RxSchedulers.transformer())
            }
            SPECIAL_FOLLOW_LIST -> {
                ApiManager.getInstance().getSpecialFollowList(uid, page, fromEntityId, entityId)
                    .compose(RxSchedulers.transformer())
            }
            MUTUAL_FOLLOW_LIST -> {
                ApiManager.getInstance().getMutualFollowList(uid, page, fromEntityId, entityId)
                    .compose(RxSchedulers.transformer())
            }
            FANS_LIST -> {
                // The fans list anchors on plain entity ids, even for Contacts rows.
                ApiManager.getInstance().getFansList(uid, page, findFirstEntity()?.getEntityId(), findLastEntity()?.getEntityId())
                    .compose(RxSchedulers.transformer())
            }
            else -> ApiManager.getInstance().getFollowList(uid, page, fromEntityId, entityId)
                .compose(RxSchedulers.transformer())
        }
    }

    override fun onRequestResponse(isRefresh: Boolean, data: List<Entity>?): Boolean {
        // flag is false only when both the first and last items have type "card". An empty list
        // gives null on both sides, so flag is true. A card first and a Contacts row last also
        // gives true, and the content UI is refreshed before the base handling.
        val flag = findFirstEntity()?.entityType != TYPE_CARD || findLastEntity()?.entityType != TYPE_CARD
        if (flag) updateContentUI()
        return super.onRequestResponse(isRefresh, data)
    }

    companion object {
        // List types, matching the tab positions of ContactListActivity
        const val FOLLOW_LIST = 0
        const val SPECIAL_FOLLOW_LIST = 1
        const val MUTUAL_FOLLOW_LIST = 2
        const val FANS_LIST = 3

        const val EXTRA_UID = "EXTRA_UID"
        const val EXTRA_TYPE_LIST = "EXTRA_TYPE_LIST"
        private const val TYPE_CARD = "card"

        /**
         * Stores uid and list type in the arguments, which the lazy fields read back later.
         */
        fun newInstance(uid: String, listType: Int): ContactListFragment {
            val fragment = ContactListFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_UID, uid)
            bundle.putInt(EXTRA_TYPE_LIST, listType)
            fragment.arguments = bundle
            return fragment
        }

        private fun createViewHolder(fragment: ContactListFragment, view: View): RecyclerView.ViewHolder =
            FriendV15ViewHolder(view, fragment.getComponent())

        private fun isContacts(item: Any?) = item is Contacts
    }

}
