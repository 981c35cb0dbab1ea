package com.braritro.market.view.message

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.Html
import android.text.SpannableString
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.braritro.market.AppHolder
import com.braritro.market.manager.ActionManager
import com.braritro.market.model.Message
import com.braritro.market.widget.CoolMarketURLSpan
import com.bumptech.glide.Glide
import java.io.File

/** What the chat rows share: their pictures and their text with its links. */
object ChatMessageHelper {

    /** A tap on a row with a picture opens the picture in the photo viewer. */
    fun openPicture(view: View, message: Message, activity: Activity, picView: ImageView) {
        val pic = message.messagePic
        if (pic.isNullOrEmpty()) return
        ActionManager.startPhotoViewActivity(activity, arrayOf(pic), arrayOf(pic), 0, null, message.id, null)
    }

    /** The location to load a message picture from: a url as it is, a local file as its uri. */
    fun loadPicPath(context: Context, picView: ImageView, pic: String): String =
        if (pic.startsWith("http")) pic else Uri.fromFile(File(pic)).toString()

    /** Loads the picture; on a mobile network, with loading there turned off, only from the cache. */
    fun loadMessagePic(context: Context, picView: ImageView, loadOnMobile: Boolean, loader: GlideUrlLoader, url: String) {
        val cacheOnly = !loadOnMobile && !AppHolder.getAppSetting().isWifiAvailable
        val model: Any = if (url.startsWith("http")) loader.getGlideUrl(url) else url
        Glide.with(context).load(model).onlyRetrieveFromCache(cacheOnly).into(picView)
    }

    /** Sets the text with its links; http links open in the app, in white on my own accent bubble. */
    fun setMessageText(textView: TextView, text: String?, mine: Boolean) {
        val spannable = SpannableString(Html.fromHtml(text ?: "", Html.FROM_HTML_MODE_LEGACY))
        Linkify.addLinks(spannable, Linkify.ALL)
        val color = if (mine) -1 else AppHolder.getAppTheme().colorAccent
        for (span in spannable.getSpans(0, spannable.length, URLSpan::class.java)) {
            if (!span.url.startsWith("http")) continue
            val start = spannable.getSpanStart(span)
            val end = spannable.getSpanEnd(span)
            val flags = spannable.getSpanFlags(span)
            spannable.removeSpan(span)
            spannable.setSpan(CoolMarketURLSpan(span.url, color, true), start, end, flags)
        }
        textView.text = spannable
    }
}
