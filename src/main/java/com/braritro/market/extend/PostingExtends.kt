package com.braritro.market.extend

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/** Clips the view, with its background, to a rectangle with corners rounded by radius pixels. */
fun View.applyBackgroundStyle(radius: Int) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
        }
    }
    clipToOutline = true
}

/** Where the view is on the screen. */
val View.rect: android.graphics.Rect get() = android.graphics.Rect().also { getGlobalVisibleRect(it) }

/** A click runs the action. */
fun View.setOnClickAction(action: (View) -> Unit) = setOnClickListener { action(it) }

/** The same padding on every side, in pixels. */
fun View.setPaddingDp(padding: Int) = setPadding(padding, padding, padding, padding)

fun View.setDebounceClickListener(listener: (View) -> Unit) = setOnDebouncedClickListener(listener)

/** A click runs the listener, a second click within half a second is dropped. */
fun View.setOnDebouncedClickListener(listener: (View) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = android.os.SystemClock.elapsedRealtime()
        if (now - last >= 500) {
            last = now
            listener(it)
        }
    }
}

/** Makes the view's touch area larger by the pixels on each side (a touch delegate on its parent). */
fun View.setTouchPadding(padding: Int) {
    val parent = parent as? View ?: return
    parent.post {
        val bounds = android.graphics.Rect()
        getHitRect(bounds)
        bounds.inset(-padding, -padding)
        parent.touchDelegate = android.view.TouchDelegate(bounds, this)
    }
}

/** Hides the view and frees its space (View.GONE). */
fun View.gone() {
    visibility = View.GONE
}

/** Registers the subscriber unless it already is. */
fun org.greenrobot.eventbus.EventBus.safeRegister(subscriber: Any) = registerEventHandler(subscriber)

fun org.greenrobot.eventbus.EventBus.safeUnregister(subscriber: Any) = unregisterEventHandler(subscriber)

fun org.greenrobot.eventbus.EventBus.registerSafely(subscriber: Any) = registerEventHandler(subscriber)

fun org.greenrobot.eventbus.EventBus.unregisterSafely(subscriber: Any) = unregisterEventHandler(subscriber)

fun org.greenrobot.eventbus.EventBus.registerSubscriber(subscriber: Any) = registerEventHandler(subscriber)

fun org.greenrobot.eventbus.EventBus.unregisterSubscriber(subscriber: Any) = unregisterEventHandler(subscriber)

/** Whether the part holds anything written: text, a title, pictures, a link or a video. */
fun com.braritro.market.model.FeedMultiPart.hasContent(): Boolean =
    !message().isNullOrBlank() || !messageTitle().isNullOrBlank() || imageUriList().isNotEmpty() ||
        !extraUrl().isNullOrEmpty() || !mediaUrl().isNullOrEmpty()

/** The view's bounds on the screen. */
fun View.getScreenRect(): android.graphics.Rect {
    val location = IntArray(2)
    getLocationOnScreen(location)
    return android.graphics.Rect(location[0], location[1], location[0] + width, location[1] + height)
}

/** Takes pictures dropped or pasted on the view (content of image types); listener gets their uris. */
fun View.setOnReceiveUrisListener(listener: (List<android.net.Uri>) -> Unit) {
    androidx.core.view.ViewCompat.setOnReceiveContentListener(this, arrayOf("image/*")) { _, payload ->
        val clip = payload.clip
        listener((0 until clip.itemCount).mapNotNull { clip.getItemAt(it).uri })
        null
    }
}

/** Rounds the view's corners by so many dp. */
fun View.setRoundCorner(radiusDp: Int) = applyBackgroundStyle(DimensionUtils.dp(radiusDp))

/** What the picture shows until its image loads. */
fun android.widget.ImageView.setPlaceholder(drawable: android.graphics.drawable.Drawable) {
    if (this.drawable == null) setImageDrawable(drawable)
}

val Int.dpFloat: Float get() = DimensionUtils.dpToPxFloat(this)

/** Makes the view's touch area larger by extra pixels on each side (through its parent). */
fun View.expandTouchArea(extra: Int) {
    val parent = parent as? View ?: return
    parent.post {
        val rect = android.graphics.Rect()
        getHitRect(rect)
        rect.inset(-extra, -extra)
        parent.touchDelegate = android.view.TouchDelegate(rect, this)
    }
}

fun android.widget.EditText.insertAtCursor(text: CharSequence) = insertText(text)

fun View.marginLayoutParamsOrNull(): android.view.ViewGroup.MarginLayoutParams? = layoutParams as? android.view.ViewGroup.MarginLayoutParams

/** The view's parents, nearest first. */
fun View.parentSequence(): Sequence<android.view.ViewParent> = generateSequence(parent) { it.parent }

/** Focuses the editor and opens the keyboard on it. */
fun View.requestInputFocus() {
    requestFocus()
    com.braritro.market.util.ContextUtils.showKeyboard(this)
}

/** The lifecycle owner (activity) of a context. */
fun android.content.Context.requireLifecycleOwner(): androidx.lifecycle.LifecycleOwner =
    com.braritro.market.util.ContextUtils.getLifecycleOwner(this)

/** Marks the view as the last of its list: it draws no divider under it. */
fun View.markAsLastChild() {
    setTag(com.braritro.market.R.id.tag_last_child, true)
}

/** Deletes like the keyboard's backspace key. */
fun android.widget.EditText.insertBackKey() {
    dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL))
    dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_DEL))
}

/** Closes the keyboard of the view's window. */
fun hideSoftInput(view: View) = com.braritro.market.util.ContextUtils.hideKeyboard(view)

fun unregisterEventBus(bus: org.greenrobot.eventbus.EventBus, subscriber: Any) = bus.unregisterEventHandler(subscriber)

/** The dp as pixels (at least 1 for a positive fraction, as for a hairline). */
val Double.dp: Int get() = DimensionUtils.dp(toFloat()).coerceAtLeast(if (this > 0) 1 else 0)

/** The activity as the AppCompatActivity that the app's pages are. */
fun android.app.Activity.asAppCompatActivity(): androidx.appcompat.app.AppCompatActivity = this as androidx.appcompat.app.AppCompatActivity

/** The fragment's activity as an AppCompatActivity; throws when it has none. */
fun androidx.fragment.app.Fragment.requireAppCompatActivity(): androidx.appcompat.app.AppCompatActivity =
    requireActivity() as androidx.appcompat.app.AppCompatActivity

/**
 * Runs the block with the system bars' insets of the view (as a Rect in pixels) now and each time
 * they change.
 */
fun View.doOnApplyWindowInsetsYCompat(block: (android.graphics.Rect) -> Unit) {
    fun rectOf(insets: androidx.core.view.WindowInsetsCompat?): android.graphics.Rect {
        val bars = insets?.getInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars()) ?: return android.graphics.Rect()
        return android.graphics.Rect(bars.left, bars.top, bars.right, bars.bottom)
    }
    block(rectOf(androidx.core.view.ViewCompat.getRootWindowInsets(this)))
    androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
        block(rectOf(insets))
        insets
    }
}
