/*
 * Acts as the single OkHttp Dns entry point and picks a resolver on each lookup from the account
 * manager's httpDnsProvider setting. Each resolver is built lazily, so only the providers actually
 * chosen get created.
 */
package com.braritro.market.network

import java.net.InetAddress
import okhttp3.Dns
import com.braritro.market.manager.AccountManager
import com.braritro.market.manager.DataManager

object HttpDnsCompat : Dns {

    internal val dataConfig: AccountManager = DataManager.getInstance().dataConfig

    private val aliHttpDns by lazy {
        AliHttpDns(dataConfig.applicationContext)
    }

    private val tencentHttpDns by lazy {
        TencentHttpDns(dataConfig.applicationContext)
    }

    @JvmStatic
    fun getInstance(): HttpDnsCompat = this

    override fun lookup(hostname: String): List<InetAddress> {
        // The setting is read on every call, so a changed provider takes effect on the next
        // lookup; any value other than "alicloud" uses TencentHttpDns.
        return when (dataConfig.httpDnsProvider) {
            "alicloud" -> aliHttpDns.lookup(hostname)
            "tencent" -> tencentHttpDns.lookup(hostname)
            else -> tencentHttpDns.lookup(hostname)
        }
    }
}
