package com.braritro.market.extend

import android.os.SystemClock
import android.view.View

/** A click listener that lets one click through within half a second (no double taps). */
fun View.setOnSafeClickListener(listener: (View) -> Unit) {
    var lastClick = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= 500) {
            lastClick = now
            listener(it)
        }
    }
}

/** Measures the view at the screen's width, its height as it needs. */
fun View.measureWithScreenWidth() {
    measure(
        View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.widthPixels, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
}

/** In the night theme a picture is dimmed by a translucent dark foreground; in the day theme it has none. */
fun android.widget.ImageView.darkForegroundIfNeed() {
    foreground = if (com.braritro.market.AppHolder.getAppTheme().isNightMode)
        android.graphics.drawable.ColorDrawable(0x33000000) else null
}

/** Tells the pages that listen on the bus that the view model's state changed. */
fun notifyViewModel(bus: org.greenrobot.eventbus.EventBus, viewModel: androidx.lifecycle.ViewModel) {
    bus.post(viewModel)
}

/** The activity behind the context, as an AppCompatActivity. */
fun android.content.Context.toAppCompatActivity(): androidx.appcompat.app.AppCompatActivity =
    requireNotNull(com.braritro.market.util.ContextUtils.getActivity(this)) { "No activity behind $this" }

/** The logged-in user wrote it (a feed, a reply, an album). */
val com.braritro.market.model.Entity.isEntityOwner: Boolean
    get() {
        val uid = when (this) {
            is com.braritro.market.model.Feed -> uid
            is com.braritro.market.model.FeedReply -> uid
            is com.braritro.market.model.Album -> uid
            else -> null
        }
        return uid != null && uid == com.braritro.market.manager.ApiManager.getInstance().loginSession.uid
    }

/** A moderator of the feed's node may manage the reply. */
fun com.braritro.market.model.FeedReply.isManageable(): Boolean = isManageable == 1

/**
 * Reveals target in a circle growing from (cx, cy), in window coordinates, while this view (a
 * mask over it) fades out; the mask is gone at the end.
 */
fun View.startAlphaRevealAnimation(target: View, cx: Int, cy: Int) {
    val location = IntArray(2)
    target.getLocationInWindow(location)
    val x = cx - location[0]
    val y = cy - location[1]
    val radius = Math.hypot(maxOf(x, target.width - x).toDouble(), maxOf(y, target.height - y).toDouble()).toFloat()
    android.view.ViewAnimationUtils.createCircularReveal(target, x, y, 0f, radius).setDuration(400).start()
    animate().alpha(0f).setDuration(400).withEndAction { visibility = View.GONE; alpha = 1f }.start()
}

/** The pictures of a feed: its picture list, else the pictures of its html message (an article). */
val com.braritro.market.model.Feed.htmlPicArray: List<String>
    get() = picArray?.filter { it.isNotEmpty() }?.takeIf { it.isNotEmpty() }
        ?: Regex("<img[^>]+src=\"([^\"]+)\"").findAll(message.orEmpty()).map { it.groupValues[1] }.toList()

/** The text (html) as plain text, cut to maxLength characters and ended with the ellipsis when longer. */
fun android.widget.TextView.setBriefMessage(maxLength: Int, message: String, ellipsis: String) {
    val plain = android.text.Html.fromHtml(message).toString().trim()
    text = if (plain.length > maxLength) plain.take(maxLength) + ellipsis else plain
}

/** The feed's pictures: an article's, in the order of its items, else the feed's own. */
fun com.braritro.market.model.Feed.toImageUrls(): List<String> =
    if (isHtmlArticle == 1) com.braritro.market.view.feedv8.ArticleModel.parse(messageRawOutput)
        .filterIsInstance<com.braritro.market.view.feedv8.ArticleImage>().map { it.url }
    else picArray.orEmpty()

/** The links of the text open when tapped. */
fun android.widget.TextView.enableLinks() {
    movementMethod = android.text.method.LinkMovementMethod.getInstance()
}

/** The text (html) as plain text; one longer than maxLength is cut there and ends with "…" and the suffix. */
fun android.widget.TextView.setTruncatedText(maxLength: Int, message: String?, suffix: CharSequence) {
    val plain = android.text.Html.fromHtml(message.orEmpty()).toString().trim()
    text = if (plain.length > maxLength) android.text.SpannableStringBuilder(plain.take(maxLength)).append("…").append(suffix) else plain
}

/** At most maxLines lines of the text; a cut text ends with the ellipsis text. */
fun com.dinuscxj.ellipsize.EllipsizeTextView.setEllipsizeLines(maxLines: Int, text: CharSequence?, ellipsis: CharSequence) {
    this.maxLines = maxLines
    setEllipsizeText(ellipsis)
    this.text = text
}

/** The feed's sheet of actions (showFeedMenu). */
fun com.braritro.market.model.Feed.showActionDialog(context: android.content.Context) = showFeedMenu(this, context)
/** The feed's sheet of actions (share, copy, report...), over the activity of the context. */
fun showFeedMenu(feed: com.braritro.market.model.Feed, context: android.content.Context) {
    extension.showFeedMoreAction(feed, context.getActivity() ?: return)
}

/** The price that a second-hand row shows: the price text, with the yuan sign when it has none. */
fun getSecondHandLabel(info: com.braritro.market.model.SecondHandInfo): String {
    val price = info.priceShowText.orEmpty()
    return if (price.isEmpty() || price.startsWith("¥")) price else "¥$price"
}

/** Whether the feed shows its pictures as large pages that are swiped (the server's largeImage mark). */
val com.braritro.market.model.Feed.isLargeImage: Boolean get() = largeImage == 1
