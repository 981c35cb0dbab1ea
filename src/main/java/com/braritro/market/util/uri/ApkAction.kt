package com.braritro.market.util.uri

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.braritro.market.view.app.AppViewV8Activity
import com.braritro.market.util.UriActionUtils

/** An app's in-app URL ("/apk/<package name>", as ActionManager.startAppViewActivity makes it) opens the app's page. */
object ApkAction : UriActionUtils.UriAction() {
    private fun packageName(uri: Uri): String? {
        val segments = if (UriActionUtils.isWebHost(uri)) listOfNotNull(uri.host) + uri.pathSegments
        else if (UriActionUtils.isAppScheme(uri)) uri.pathSegments else return null
        // a package name has a dot, unlike the other pages under /apk/ (backupList...)
        return if (segments.size == 2 && segments[0] == "apk" && segments[1].contains('.')) segments[1] else null
    }

    override fun matches(uri: Uri): Boolean = packageName(uri) != null

    override fun handle(context: Context, uri: Uri, extras: Array<out Any?>?) {
        val intent = Intent(context, AppViewV8Activity::class.java).putExtra(AppViewV8Activity.KEY_PACKAGE_NAME, packageName(uri))
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
