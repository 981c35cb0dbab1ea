package com.braritro.market.util.uri

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.braritro.market.manager.ActionManager
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.UriActionUtils

/**
 * A shop's links: they open in the shop's app when it is installed, with the affiliate id that
 * the app takes; else onFallback opens them (in a web page).
 */
abstract class ShopAppAction(val hosts: List<String>, private val appScheme: String) : UriActionUtils.UriAction() {

    fun canHandle(uri: Uri): Boolean = matches(uri)

    override fun matches(uri: Uri): Boolean {
        val host = uri.host ?: return false
        return hosts.any { host == it || host.endsWith(".$it") }
    }

    /** The link in the shop app's scheme, with the affiliate id. */
    protected abstract fun appUri(uri: Uri, affiliateId: String): Uri

    /** A link that the URL router hands on: the shop's app, else the web page in the app. */
    override fun handle(context: Context, uri: Uri, extras: Array<out Any?>?) {
        val activity = ContextUtils.findActivity(context)
        if (activity == null) ActionManager.startWebViewActivity(context, uri.toString())
        else open(activity, uri, "") { ActionManager.startWebViewActivity(activity, uri.toString()) }
    }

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

    fun getTaobaoHosts(): List<String> = hosts

    /** The item's id of a Taobao item link (its "id" parameter), or null. */
    fun extractItemId(uri: Uri): String? = if (matches(uri)) uri.getQueryParameter("id")?.takeIf { it.isNotEmpty() } else null
}

/** JD. */
object JDAction : ShopAppAction(listOf("jd.com"), "openapp.jdmobile") {
    override fun appUri(uri: Uri, affiliateId: String): Uri = withAppScheme(uri).appendQueryParameter("unionId", affiliateId).build()

    fun openJDUrl(activity: Activity, uri: Uri, unionId: String, onFallback: () -> Unit) = open(activity, uri, unionId, onFallback)
}
