/*
 * Base class for EventBus subscribers tied to an Android lifecycle, holding a list that Entity
 * values can be written into. register attaches an observer that subscribes the handler when the
 * owner is created and unsubscribes it when the owner is destroyed.
 */
package com.braritro.market.event.handler

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.braritro.market.extend.registerEventHandler
import com.braritro.market.extend.unregisterEventHandler
import com.braritro.market.model.Entity
import com.braritro.market.util.AppLogger
import org.greenrobot.eventbus.EventBus

abstract class EventHandler(val dataList: MutableList<in Entity>) {
    fun register(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)
                // The qualified this refers to the handler, because a plain this would be the
                // anonymous observer.
                EventBus.getDefault().registerEventHandler(this@EventHandler)
                AppLogger.logDebug("EventHandler Register")
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                EventBus.getDefault().unregisterEventHandler(this@EventHandler)
                AppLogger.logDebug("EventHandler Unregister")
            }
        })
    }
}
