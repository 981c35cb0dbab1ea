/*
 * Lists the albums of the user named by the "UID" argument. Each page request sends ApiManager the
 * ids of the first and last entities in the list and delivers the result on the main thread.
 * Between onCreate and onDestroy the fragment is registered on the default EventBus, so an
 * AlbumDeletedEvent removes the matching row. When the host is UserSpaceV9Activity, the fragment
 * also binds to its tabHelper.
 */
package com.braritro.market.view.main

import android.os.Bundle
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.Entity
import com.braritro.market.util.RxSchedulers
import com.braritro.market.view.cardlist.EntityListFragment
import com.braritro.market.view.userv9.UserSpaceV9Activity
import com.braritro.market.event.AlbumDeletedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Observable

/**
 * 指定用户的商品专辑列表
 */
class ProductAlbumListFragment : EntityListFragment() {
    companion object

    /**
     * This is read on first use, and it throws if the arguments or their "UID" entry are missing.
     */
    private val userId by lazy { requireArguments().getString("UID")!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateRequest(isRefresh: Boolean, page: Int): Observable<List<Entity>> {
        // The first and last ids are null while the list is empty, for example on the first load.
        return ApiManager.getInstance().getUserAlbums(userId, page,
            findFirstEntity()?.entityId,
            findLastEntity()?.entityId)
            .compose(RxSchedulers.ioToMain())
    }

    /** A deleted album leaves the list. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAlbumDeleted(event: AlbumDeletedEvent) {
        // ThreadMode.MAIN delivers this handler on the main thread, and every entry with the
        // deleted id is removed.
        dataList.removeAll { it.entityId == event.albumId }
    }

    @Suppress("DEPRECATION")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as? UserSpaceV9Activity)?.tabHelper?.bindFragment(this)
    }

}
