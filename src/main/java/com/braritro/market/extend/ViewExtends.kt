package com.braritro.market.extend

import android.content.Context
import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.braritro.market.R
import com.braritro.market.util.ContextUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

// dp to pixels, as a property of the number or as a function.
val Int.dp: Int get() = DimensionUtils.dp(this)
fun dp(value: Int): Int = DimensionUtils.dp(value)
val Int.dpf: Float get() = DimensionUtils.dpToPxFloat(this)
fun dpf(value: Int): Float = DimensionUtils.dpToPxFloat(value)
fun dpToPx(value: Int): Int = DimensionUtils.dp(value)
fun Int.dpToPxFloat(): Float = DimensionUtils.dpToPxFloat(this)
fun dpFloat(value: Int): Float = DimensionUtils.dpToPxFloat(value)
fun dpValue(value: Int): Int = DimensionUtils.dp(value)
val Int.px: Int get() = DimensionUtils.dp(this)

/** The same padding above and below, the sides kept. */
fun View.setPaddings(vertical: Int) = setPadding(paddingLeft, vertical, paddingRight, vertical)

/** Shows the text in at most maxLines lines, cut with an ellipsis at the end. */
fun TextView.setEllipsizedText(maxLines: Int, text: CharSequence) {
    this.maxLines = maxLines
    ellipsize = android.text.TextUtils.TruncateAt.END
    this.text = text
}

fun View.removeFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}

fun View.hideKeyboard() = ContextUtils.hideKeyboard(this)

val View.marginLayoutParams: ViewGroup.MarginLayoutParams?
    get() = layoutParams as? ViewGroup.MarginLayoutParams

/** The part of the view on the screen, in window coordinates (empty when none shows). */
fun View.getGlobalRect(): Rect = Rect().also { getGlobalVisibleRect(it) }

/** Inserts the text at the cursor, replacing a selection. */
fun EditText.insertText(text: CharSequence) {
    val start = selectionStart.coerceAtLeast(0)
    val end = selectionEnd.coerceAtLeast(0)
    editableText.replace(minOf(start, end), maxOf(start, end), text)
}

/** Lets the text be selected and copied, its links still tappable. */
fun TextView.setTextSelectable() {
    setTextIsSelectable(true)
    movementMethod = android.text.method.LinkMovementMethod.getInstance()
}

/** Edits the shown text in place, keeping its spans. */
fun TextView.applyText(block: SpannableStringBuilder.() -> Unit) {
    text = SpannableStringBuilder(text).apply(block)
}

val Context.fragmentActivity: FragmentActivity
    get() = requireNotNull(ContextUtils.getFragmentActivity(this)) { "No activity behind $this" }

fun Context.requireFragmentActivity(): FragmentActivity = fragmentActivity

fun Context.getAppCompatActivity(): AppCompatActivity? = ContextUtils.getActivity(this)

/** The scope of the view's lifecycle owner (its fragment's view or its activity), else its viewScope. */
fun View.lifecycleScope(): CoroutineScope = findViewTreeLifecycleOwner()?.lifecycleScope ?: viewScope

/**
 * A main-thread scope that lasts while the view is attached: it is cancelled when the view
 * leaves the window, and the next use after that makes a new one.
 */
val View.viewScope: CoroutineScope
    get() {
        (getTag(R.id.view_scope) as? CoroutineScope)?.let { return it }
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        setTag(R.id.view_scope, scope)
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                removeOnAttachStateChangeListener(this)
                setTag(R.id.view_scope, null)
                scope.cancel()
            }
        })
        return scope
    }

fun View.viewScope(): CoroutineScope = viewScope

/**
 * The toolbar's icons and title in white while its background is clear (alpha 0) and in the
 * theme's text colour once it is opaque (1), blended between.
 */
fun androidx.appcompat.widget.Toolbar.adjustTintColorByAlpha(alpha: Float) {
    val dark = com.braritro.market.AppHolder.getAppTheme().textColorPrimary
    val color = androidx.core.graphics.ColorUtils.blendARGB(android.graphics.Color.WHITE, dark, alpha.coerceIn(0f, 1f))
    navigationIcon?.mutate()?.setTint(color)
    overflowIcon?.mutate()?.setTint(color)
    setTitleTextColor(color)
}
/** Tints the toolbar's navigation and overflow icons with its title's colour (white by default). */
fun androidx.appcompat.widget.Toolbar.setTintColor() {
    val color = getToolbarTint() ?: android.graphics.Color.WHITE
    navigationIcon?.mutate()?.setTint(color)
    overflowIcon?.mutate()?.setTint(color)
}

/** The view's parents, the nearest first. */
fun View.parents(): Sequence<android.view.ViewParent> = generateSequence(parent) { it.parent }

/** The view's place on the screen; null when no part of it is shown. */
fun View.globalRect(): Rect? = Rect().takeIf { getGlobalVisibleRect(it) }

/** Lets the children draw past the group's bounds and padding. */
fun ViewGroup.clipChildrenOff() {
    clipChildren = false
    clipToPadding = false
}

/** Sets the margins given (in pixels), keeping the others. */
fun View.setSpacing(start: Int? = null, top: Int? = null, end: Int? = null, bottom: Int? = null) {
    val params = layoutParams as? android.view.ViewGroup.MarginLayoutParams ?: return
    start?.let { params.marginStart = it }
    top?.let { params.topMargin = it }
    end?.let { params.marginEnd = it }
    bottom?.let { params.bottomMargin = it }
    layoutParams = params
}

/** Runs action with the system bars' insets whenever they are applied to the view (and at once when known). */
fun View.doOnSystemInsets(action: (Rect) -> Unit) {
    androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
        val bars = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars())
        action(Rect(bars.left, bars.top, bars.right, bars.bottom))
        insets
    }
    androidx.core.view.ViewCompat.requestApplyInsets(this)
}

/** Shows the view sliding up from below its place. */
fun View.slideInFromBottom() {
    doOnPreDraw {
        translationY = height.toFloat()
        animate().translationY(0f).setDuration(250).start()
    }
}
