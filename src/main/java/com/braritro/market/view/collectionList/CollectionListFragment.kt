/*
 * Lists a user's collections through DataListFragment, built by newInstance from a page address
 * that holds the uid. While the fragment is between onStart and onStop, it listens on the default
 * EventBus. A CollectionDeletedEvent drops the rows with the event's id from its data.
 */
package com.braritro.market.view.collectionList

import com.braritro.market.view.main.DataListFragment
import event.CollectionDeletedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/** A user's collections (the API's "#/collection/list" page); a deleted one leaves the list. */
class CollectionListFragment : DataListFragment() {

    override fun onStart() {
        super.onStart()
        // The isRegistered check matters because EventBus throws when the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    @Subscribe
    fun onCollectionDeleted(event: CollectionDeletedEvent) {
        // removeAll drops every row whose id matches, so duplicates go too.
        dataList.removeAll { it.id == event.id }
    }

    companion object {
        @JvmStatic
        fun newInstance(uid: String?): CollectionListFragment = CollectionListFragment().apply {
            // A null uid becomes the text "null" in the address through the string template.
            arguments = createArguments("#/collection/list?uid=$uid")
        }
    }
}
