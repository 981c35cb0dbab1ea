package com.braritro.market.network

import android.content.Context
import java.net.InetAddress
import okhttp3.Dns

/**
 * Resolves hosts for HttpDnsCompat when the provider is Tencent. Tencent's HTTP DNS SDK is not
 * served by any registry and its servers can't be reached, so hosts resolve through the system.
 */
class TencentHttpDns(private val context: Context) : Dns {
    override fun lookup(hostname: String): List<InetAddress> = Dns.SYSTEM.lookup(hostname)
}
