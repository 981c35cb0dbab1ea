package com.braritro.market.util.uri

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.braritro.market.util.UriActionUtils

/**
 * A shop's links: they open in the shop's app when it is installed, with the affiliate id that
 * the app takes; else onFallback opens them (in a web page).
 */
abstract class ShopAppAction(private val hosts: List<String>, private val appScheme: String) : UriActionUtils.UriAction() {

    fun canHandle(uri: Uri): Boolean = matches(uri)

    override fun matches(uri: Uri): Boolean {
        val host = uri.host ?: return false
        return hosts.any { host == it || host.endsWith(".$it") }
    }

    /** The link in the shop app's scheme, with the affiliate id. */
    protected abstract fun appUri(uri: Uri, affiliateId: String): Uri

    protected fun open(activity: Activity, uri: Uri, affiliateId: String, onFallback: () -> Unit) {
        val intent = Intent(Intent.ACTION_VIEW, appUri(uri, affiliateId)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (intent.resolveActivity(activity.packageManager) != null) activity.startActivity(intent) else onFallback()
    }

    /** The app's scheme in place of the web's. */
    protected fun withAppScheme(uri: Uri): Uri.Builder = uri.buildUpon().scheme(appScheme)
}

/** Taobao and Tmall. */
object TaoBaoAction : ShopAppAction(listOf("taobao.com", "tmall.com"), "taobao") {
    override fun appUri(uri: Uri, affiliateId: String): Uri = withAppScheme(uri).appendQueryParameter("pid", affiliateId).build()

    fun openTaoBaoUrl(activity: Activity, uri: Uri, pid: String, onFallback: () -> Unit) = open(activity, uri, pid, onFallback)
}

/** JD. */
object JDAction : ShopAppAction(listOf("jd.com"), "openapp.jdmobile") {
    override fun appUri(uri: Uri, affiliateId: String): Uri = withAppScheme(uri).appendQueryParameter("unionId", affiliateId).build()

    fun openJDUrl(activity: Activity, uri: Uri, unionId: String, onFallback: () -> Unit) = open(activity, uri, unionId, onFallback)
}
