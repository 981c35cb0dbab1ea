/*
 * Watches an Entity stream and posts each Feed it receives to the default EventBus, wrapped in a
 * PickerUiState.
 */
package com.braritro.market.view.anylist

import com.braritro.market.model.Entity
import com.braritro.market.model.Feed
import org.greenrobot.eventbus.EventBus
import picker.PickerUiState
import com.braritro.market.app.EmptySubscriber

class FeedEntitySubscriber internal constructor() : EmptySubscriber<Entity>() {

    override fun onNext(entity: Entity) {
        // Entities of any other type are dropped without posting anything.
        if (entity is Feed) {
            EventBus.getDefault().post(PickerUiState(entity, null, null))
        }
    }
}
