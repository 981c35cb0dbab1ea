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
import com.braritro.market.view.cardlist.divider.DividerDefaults
import com.braritro.market.view.cardlist.divider.SpaceDecoration
import com.braritro.market.view.contact.remark.UserRemarkHelper
import com.braritro.market.view.contact.v15.FriendV15ViewHolder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe as EventBusSubscribe
import adapter.ItemTypeRegistry
import adapter.RatingDividerProvider
import decoration.LineDividerDecoration
import events.ContactFollowEvent
import events.UserRemarkEvent
import kotlinx.coroutines.launch
import rx.Observable

@StabilityInferred(parameters = 0)
class ContactListFragment : EntityListFragment() {

    /**
     * Read from the arguments once, on first access. A missing uid falls back to an empty string.
     */
    private val uidLazy: Lazy<String> = lazy { requireArguments().getString(EXTRA_UID) ?: "" }

    /**
     * Falls back to FOLLOW_LIST when the argument is absent.
     */
    private val listTypeLazy: Lazy<Int> = lazy { requireArguments().getInt(EXTRA_TYPE_LIST, FOLLOW_LIST) }

    private val uid: String get() = uidLazy.value

    private val listType: Int get() = listTypeLazy.value

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getRecyclerView().setBackgroundColor(ThemeManager.instance().primaryColor)

        getDividerHelper().clearDecorations()
        getDividerHelper().addDecoration(LineDividerDecoration(DividerDefaults.defaultDivider()))
        getDividerHelper().addDecoration(SpaceDecoration())
        getDividerHelper().dividerColor = ThemeManager.instance().dividerColor

        // Every item takes span 3, whatever its neighbours are.
        getSpanLookup().provider = object : RatingDividerProvider {
            override fun getSpanSize(position: Int, previous: Any?, current: Any, next: Any?): Int = 3
        }

        // Each list type gets its own empty-state hint. Unknown types use the generic string
        // resource.
        val text = when (listType) {
            FOLLOW_LIST -> "还没有关注其他人,去关注一些有趣的酷友吧!"
            SPECIAL_FOLLOW_LIST -> "还没有特别关注,\n设置后第一时间访问他们的最新动态"
            MUTUAL_FOLLOW_LIST -> "互相关注是友谊的开始,去发现一些有趣的人吧!"
            FANS_LIST -> "分享你的想法和生活,吸引更多粉丝关注你!"
            else -> getText(R.string.layout_list_refresh_empty).toString()
        }
        setEmptyText(text, 0)
    }

    @EventBusSubscribe
    fun onContactFollowEvent(event: ContactFollowEvent) {
        if (!event.isCanceled) {
            // Runs in lifecycleScope, so the remark deletion is cancelled if the fragment is
            // destroyed first.
            lifecycleScope.launch {
                UserRemarkHelper.deleteByRemarkUid(event.uid)
            }
        }

        // Only the first contact with a matching uid is handled. The break after it keeps a
        // removeAt from shifting the loop onto the wrong index.
        for (index in items.indices) {
            val entity = items[index]

            if (entity is Contacts && entity.followUid == event.uid) {
                when (event.action) {
                    ContactAction.FOLLOW -> {
                        if (!event.isCanceled) {
                            // A follow event that is not cancelled drops the row from this list.
                            items.removeAt(index)
                        }
                    }
                    ContactAction.SPECIAL_FOLLOW -> {
                        // Contacts is rebuilt through its builder rather than changed in place, so
                        // the list gets a new instance.
                        val newEntity = Contacts.builder(entity)
                            .setIsSpecial(if (event.isSpecial) 1 else 0)
                            .build()
                        items[index] = newEntity

                        // On the special-follow list the row is removed right after it is
                        // replaced, whether special was set or cleared.
                        if (listType == SPECIAL_FOLLOW_LIST) {
                            items.removeAt(index)
                        }

                        if (event.isSpecial) {
                            // The tip is shown only when special follow was turned on and the
                            // fragment is still attached to an activity.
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
        // Only the special-follow list shows the help menu item.
        setHasOptionsMenu(listType == SPECIAL_FOLLOW_LIST)
        // Paired with unregister in onDestroy, so events keep arriving for the whole fragment
        // lifetime, not just while its view exists.
        EventBus.getDefault().register(this)
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Item id 888 is matched in onOptionsItemSelected.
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

    @EventBusSubscribe
    fun onUserRemarkEvent(event: UserRemarkEvent) {
        for (index in items.indices) {
            val entity = items[index]

            if (entity is Contacts && entity.followUid == event.uid) {
                // Puts the same entity back at its index. Only the first match is touched.
                items[index] = entity
                return
            }
        }
    }

    override fun initAdapter() {
        super.initAdapter()
        // Registers the friend layout for Contacts items only, at index 0.
        adapterHelper.addData(
            ItemTypeRegistry.createSheet(R.layout.item_friend_v15)
                .filter { isContacts(it) }
                .map { createViewHolder(this, it) }
                .toList(),
            0
        )
    }

    override fun loadEntities(isRefresh: Boolean, page: Int): Observable<MutableList<Entity>> {
        // Paging cursor. If the entity is a Contacts, its followUid is used (empty when null).
        // Otherwise the entity id is used.
        val fromEntityId = getEntity()?.takeIf { it is Contacts }?.let { (it as Contacts).followUid ?: "" }
            ?: getEntity()?.getEntityId()

        val entityId = getFollowEntity()?.takeIf { it is Contacts }?.let { (it as Contacts).followUid ?: "" }
            ?: getEntity()?.getEntityId()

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
                // The fans list passes plain entity ids, not followUid.
                ApiManager.getInstance().getFansList(uid, page, getEntity()?.getEntityId(), getFollowEntity()?.getEntityId())
                    .compose(RxSchedulers.transformer())
            }
            else -> ApiManager.getInstance().getFollowList(uid, page, fromEntityId, entityId)
                .compose(RxSchedulers.transformer())
        }
    }

    override fun onEntitiesLoaded(isRefresh: Boolean, data: MutableList<Entity>?): Boolean {
        // flag is false only when both entities have type "card".
        val flag = getEntity()?.entityType != TYPE_CARD || getFollowEntity()?.entityType != TYPE_CARD
        updateEmptyTip(flag)
        return super.onEntitiesLoaded(isRefresh, data)
    }

    companion object {
        // List types, matching the tab positions of ContactListActivity
        const val FOLLOW_LIST = 0
        const val SPECIAL_FOLLOW_LIST = 1
        const val MUTUAL_FOLLOW_LIST = 2
        const val FANS_LIST = 3

        private const val EXTRA_UID = "EXTRA_UID"
        private const val EXTRA_TYPE_LIST = "EXTRA_TYPE_LIST"
        private const val TYPE_CARD = "card"

        /**
         * uid and listType are read lazily from these arguments. listType should be one of the
         * four constants above.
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
            FriendV15ViewHolder(view, fragment.getActionListener())

        private fun isContacts(item: Any?) = item is Contacts
    }

}
