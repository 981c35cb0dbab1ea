package com.braritro.market.extend

import org.greenrobot.eventbus.EventBus

/** Registers the subscriber unless it already is. */
fun EventBus.registerEventHandler(subscriber: Any) {
    if (!isRegistered(subscriber)) register(subscriber)
}

fun EventBus.unregisterEventHandler(subscriber: Any) {
    if (isRegistered(subscriber)) unregister(subscriber)
}
