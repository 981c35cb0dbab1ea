package com.braritro.market.view.main

import android.content.Context
import android.net.Uri
import com.braritro.market.util.UriActionUtils
import com.braritro.market.view.base.SimpleActivity

/**
 * A config page's url ("#/topic/userFollowTagList?&title=...") opens its list (DataListFragment)
 * in a screen of its own, titled by the first extra or else by the url's "title".
 */
object DataListAction : UriActionUtils.UriAction() {
    override fun matches(uri: Uri): Boolean = uri.toString().startsWith("#/")

    override fun handle(context: Context, uri: Uri, extras: Array<out Any?>?) {
        val url = uri.toString()
        val title = extras?.firstOrNull() as? String
            ?: Uri.parse("page://" + url.substring(2)).getQueryParameter("title")
        SimpleActivity.builder(context).fragmentClass(DataListFragment::class.java)
            .putString(DataListFragment.KEY_URL, url)
            .putString(DataListFragment.KEY_TITLE, title)
            .title(title)
            .start()
    }
}
