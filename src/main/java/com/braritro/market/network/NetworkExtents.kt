/*
 * Adds a reachability check to InetAddress: it tries a TCP connect to the port within the timeout
 * in milliseconds, logs the outcome and returns true only if both the connect and the close
 * succeed.
 */
package com.braritro.market.network

import com.braritro.market.util.AppLogger
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket

fun InetAddress.isSocketConnectable(port: Int, timeout: Int): Boolean {
    return runCatching {
        val socket = Socket()
        socket.connect(InetSocketAddress(this, port), timeout)
        socket.close()
    }.onSuccess {
        AppLogger.i("ip is connectable: $this")
    }.onFailure {
        AppLogger.i("ip is not connectable: $this")
        AppLogger.e(it)
    }.isSuccess
}
