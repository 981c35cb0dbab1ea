/*
 * Resolves host names for OkHttp through an HttpDns service first, and falls back to the system
 * resolver when that service returns no address.
 */
package com.braritro.market.network

import android.content.Context
import com.alibaba.sdk.android.httpdns.HttpDns
import com.alibaba.sdk.android.httpdns.HttpDnsService
import java.net.InetAddress
import okhttp3.Dns

class AliHttpDns(context: Context) : Dns {

    private val httpDns: HttpDnsService = HttpDns.getService(context, "account id")

    override fun lookup(hostname: String): List<InetAddress> {
        val ip = httpDns.getIpByHostAsync(hostname)
        // The async getter may return null, in which case Dns.SYSTEM resolves the name.
        return if (ip == null) {
            Dns.SYSTEM.lookup(hostname)
        } else {
            InetAddress.getAllByName(ip).toList()
        }
    }

}
