package com.braritro.market.util

import event.DownloadEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** Takes the download events of the event bus on the main thread while it is registered. */
abstract class DownloadEventListener {

    abstract fun onEvent(event: DownloadEvent)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadEvent(event: DownloadEvent) = onEvent(event)

    fun register() {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    fun unregister() = EventBus.getDefault().unregister(this)
}
