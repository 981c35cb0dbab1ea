package com.braritro.market.extend

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import com.braritro.market.manager.ActionManager
import com.braritro.market.manager.ApiManager
import com.braritro.market.widget.ToastUtils
import org.json.JSONObject

/** dp in pixels. */
val Int.dp2px: Int get() = DimensionUtils.dp2px(this)

val Int.dp2pxFloat: Float get() = DimensionUtils.dpToPxFloat(this)

/** Tells a logged-out user to log in first, and opens the login page. */
fun View.showLoginTip() {
    ToastUtils.show(context, "请先登录")
    ActionManager.startLoginActivity(context)
}

/** A short bounce of the view, as a like is given. */
fun View.playAnimation() {
    animate().cancel()
    scaleX = 0.8f
    scaleY = 0.8f
    animate().scaleX(1f).scaleY(1f).setDuration(200).start()
}

/** Sets the text built by block. */
fun TextView.setSpannableText(block: SpannableStringBuilder.() -> Unit) {
    text = SpannableStringBuilder().apply(block)
}

/** The object as JSON (the app's Gson), or null when it can't be written. */
fun Any.toJsonObject(): JSONObject? = try {
    JSONObject(ApiManager.getInstance().gson.toJson(this))
} catch (e: Exception) {
    null
}

fun View.setGone() {
    visibility = View.GONE
}

/** A long press on a feed's card: the feed's menu (copy, share, report...). */
fun onFeedLongPress(feed: com.braritro.market.model.Feed, context: android.content.Context) {
    val activity = com.braritro.market.util.ContextUtils.getFragmentActivity(context) ?: return
    com.braritro.market.view.feed.FeedItemDialog.newInstance(feed, arrayOf<String>()).show(activity.supportFragmentManager, null)
}

/** A list that scrolls under its padding (the bottom inset). */
fun androidx.recyclerview.widget.RecyclerView.applyViewDefaults() {
    clipToPadding = false
}
