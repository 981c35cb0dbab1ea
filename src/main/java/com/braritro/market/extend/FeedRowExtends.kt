package com.braritro.market.extend

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.braritro.market.manager.ActionManager
import com.braritro.market.model.Feed

/** Opens the feed's detail page. */
fun Feed.openFeedDetail(context: Context) = ActionManager.startFeedDetailActivity(context, this, null)

/** dp to px. */
fun Int.toPx(): Int = DimensionUtils.dp(this)

/** Shows the text in at most maxLines lines, cut with an ellipsis at the end. */
fun setEllipsizedText(view: TextView, maxLines: Int, text: CharSequence) {
    view.maxLines = maxLines
    view.ellipsize = TextUtils.TruncateAt.END
    view.text = text
}

/** The pictures a feed row shows in its top space. */
fun feedSpacing(feed: Feed): List<String> = feed.picList

/** Hides the text view while it has no text. */
fun TextView.hideIfEmpty() {
    visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
}

/** Shows the text in at most maxLine lines, else originText; hidden when both are empty. */
fun TextView.setTextOrHide(maxLine: Int, text: String?, originText: CharSequence) {
    maxLines = maxLine
    this.text = if (text.isNullOrEmpty()) originText else text
    hideIfEmpty()
}

/** The view's margins, when its parent gives it any. */
fun View.marginParams(): ViewGroup.MarginLayoutParams? = layoutParams as? ViewGroup.MarginLayoutParams

fun Feed.openFeed(context: Context) = openFeedDetail(context)

/** The labelled parts of a rating feed's text ("label: text" lines); a text without labels is one part with none. */
val Feed.infoPairs: List<Pair<String, String>>
    get() = message.orEmpty().lines().filter { it.isNotBlank() }.map {
        val colon = it.indexOfFirst { c -> c == '：' || c == ':' }
        if (colon in 1..8) it.substring(0, colon) to it.substring(colon + 1).trim() else "" to it.trim()
    }

fun TextView.ellipsize(maxLines: Int, text: CharSequence) = setEllipsizedText(this, maxLines, text)

/** The drawable tinted with the colour. */
fun android.graphics.drawable.Drawable.tint(color: Int): android.graphics.drawable.Drawable =
    androidx.core.graphics.drawable.DrawableCompat.wrap(mutate()).also { it.setTint(color) }

fun View.makeVisible() {
    visibility = View.VISIBLE
}

/** A tap on the view runs the action. */
fun View.setClickAction(action: () -> Unit) = setOnClickListener { action() }

/** Sets the margins given; the others stay. */
fun View.updateMargins(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
    val params = marginParams() ?: return
    params.setMargins(left ?: params.leftMargin, top ?: params.topMargin, right ?: params.rightMargin, bottom ?: params.bottomMargin)
    layoutParams = params
}

/** dp to px. */
val Int.dpSize: Int
    get() = DimensionUtils.dp(this)

/**
 * The text in at most maxLines lines; cut, it ends with more ("…展开") in place of what does not fit.
 * Before the view is laid out (no width yet) the text is only limited to the lines.
 */
fun TextView.setEllipsizeText(maxLines: Int, text: CharSequence, more: CharSequence) {
    this.maxLines = maxLines
    val width = width - paddingLeft - paddingRight
    if (maxLines == Int.MAX_VALUE || width <= 0) {
        this.text = text
        return
    }
    val layout = android.text.StaticLayout.Builder.obtain(text, 0, text.length, paint, width).build()
    if (layout.lineCount <= maxLines) {
        this.text = text
        return
    }
    val lineStart = layout.getLineStart(maxLines - 1)
    var end = layout.getLineEnd(maxLines - 1)
    val moreWidth = paint.measureText(more, 0, more.length)
    while (end > lineStart && paint.measureText(text, lineStart, end) + moreWidth > width) end--
    this.text = android.text.SpannableStringBuilder(text.subSequence(0, end)).append(more)
}
