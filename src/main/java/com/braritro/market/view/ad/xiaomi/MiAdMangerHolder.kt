/*
 * Turns the Mimo SDK's callback-based initialisation into a suspending call that yields true on
 * success and false on failure.
 */
package com.braritro.market.view.ad.xiaomi

import android.content.Context
import com.braritro.market.util.AppLogger
import com.braritro.market.view.ad.DelayInitSDK
import com.miui.zeus.mimo.sdk.MimoSdk
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first

object MiAdMangerHolder : DelayInitSDK() {

    /**
     * first() suspends until a callback sends its result, and each callback sends before it closes
     * the channel, so first() always receives a value instead of finding the flow empty.
     */
    override suspend fun onRealInit(context: Context): Boolean = callbackFlow {
        MimoSdk.init(context, object : MimoSdk.InitCallback {
            override fun fail(errorCode: Int, message: String) {
                AppLogger.error("errorCode: $errorCode, message:$message")
                trySendBlocking(false)
                close()
            }

            override fun success() {
                trySendBlocking(true)
                close()
            }
        })

        // Keeps the flow open until the init callback closes the channel.
        awaitClose {
        }
    }.first()
}
