package com.braritro.market.view.notification

import android.os.Build
import android.os.Bundle
import adapter.EntityItemFactory
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.model.Entity
import com.braritro.market.model.HolderItem
import com.braritro.market.view.cardlist.EntityListFragment
import rx.Observable

/**
 * The notice list: while the app may not post notifications, a tip on top asks to turn them on
 * (intValue 1: the permission is asked in place, else the system settings open). reload() shows it anew.
 */
class NotificationListFragment : EntityListFragment() {

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val component = FragmentBindingComponent(this)
        entityAdapter.register(EntityItemFactory.newBuilder(R.layout.item_notification_tip).type(TIP)
            .holder { ItemNotificationTipViewHolder(it, component, null) }.build())
    }

    override fun onCreateRequest(isRefresh: Boolean, page: Int): Observable<List<Entity>> {
        if (page > 1 || ThemeManager.getNotificationManager().isNotificationEnabled) return Observable.just(emptyList())
        val tip = HolderItem.newBuilder().entityType(TIP).string(getString(R.string.notification_tip_text))
            .intValue(if (Build.VERSION.SDK_INT >= 33) 1 else 0).build()
        return Observable.just(listOf<Entity>(tip))
    }

    fun reload() {
        dataList.clear()
        reloadData()
    }

    companion object {
        const val TIP = "notificationTip"
    }
}
