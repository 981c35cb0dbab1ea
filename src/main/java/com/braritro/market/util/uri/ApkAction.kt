package com.braritro.market.util.uri

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.braritro.market.view.app.AppViewV8Activity
import com.braritro.market.util.UriActionUtils

/** An app's in-app URL ("/apk/<package name>", as ActionManager.startAppViewActivity makes it) opens the app's page. */
object ApkAction : UriActionUtils.UriAction() {
    // a package name has a dot, unlike the other pages under /apk/ (backupList...)
    private fun packageName(uri: Uri): String? = UriActionUtils.pageArgument(uri, "apk")?.takeIf { it.contains('.') }

    override fun matches(uri: Uri): Boolean = packageName(uri) != null

    override fun handle(context: Context, uri: Uri, extras: Array<out Any?>?) {
        val intent = Intent(context, AppViewV8Activity::class.java).putExtra(AppViewV8Activity.KEY_PACKAGE_NAME, packageName(uri))
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
