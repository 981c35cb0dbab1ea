package extension

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.ThemeManager
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.model.Feed
import com.braritro.market.view.feed.FeedItemDialog

/** dp in pixels. */
fun dp(value: Int): Int = DimensionUtils.dp(value)

/** Calls block with the view whenever window insets reach it (and asks for them at once). */
fun doOnApplyWindowInsets(view: View, block: (View) -> Unit) {
    ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
        block(v)
        insets
    }
    ViewCompat.requestApplyInsets(view)
}

/** The view's margins, when its parent gives it any. */
fun getMarginParams(view: View): ViewGroup.MarginLayoutParams? = view.layoutParams as? ViewGroup.MarginLayoutParams

/** Flashes the view's background in the theme's accent colour, then restores it. */
fun highlight(view: View) {
    val background = view.background
    val color = ThemeManager.getTheme().colorAccent
    ValueAnimator.ofObject(ArgbEvaluator(), color, 0).apply {
        duration = 1200
        addUpdateListener { view.background = ColorDrawable(it.animatedValue as Int) }
        doOnEndRestore(this) { view.background = background }
        start()
    }
}

private fun doOnEndRestore(animator: ValueAnimator, end: () -> Unit) {
    animator.addListener(object : android.animation.AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: android.animation.Animator) = end()
    })
}

/** The feed's sheet of actions (share, copy, report...). */
fun showFeedMoreAction(feed: Feed, activity: Activity) {
    val fragmentActivity = activity as? FragmentActivity ?: return
    FeedItemDialog.newInstance(feed, emptyArray<String>()).show(fragmentActivity.supportFragmentManager, null)
}

/** Scrolls smoothly until the item at position stands offset pixels below the list's top, then calls onEnd. */
fun smoothScrollToPositionWithOffset(recyclerView: RecyclerView, position: Int, offset: Int, onEnd: () -> Unit) {
    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
    val scroller = object : LinearSmoothScroller(recyclerView.context) {
        override fun getVerticalSnapPreference() = SNAP_TO_START

        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int) =
            boxStart + offset - viewStart

        override fun onStop() {
            super.onStop()
            onEnd()
        }
    }
    scroller.targetPosition = position
    layoutManager.startSmoothScroll(scroller)
}

/** Tells that the feed is gone (deleted, or hidden from the viewer), and closes the page. */
fun Fragment.showFeedDeletedDialog(message: String) {
    val activity = activity ?: return
    AlertDialog.Builder(activity)
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton(android.R.string.ok) { _, _ -> activity.finish() }
        .show()
}

/**
 * Rebuilds the list's items in one go: block changes a copy of them (entities), which then
 * replaces what the list shows.
 */
fun com.braritro.market.view.cardlist.EntityListFragment.setItems(block: (MutableList<android.os.Parcelable>) -> Unit) {
    val items = ArrayList<android.os.Parcelable>(dataList)
    block(items)
    val entities = items.filterIsInstance<com.braritro.market.model.Entity>()
    if (entities != dataList.toList()) {
        dataList.clear()
        dataList.addAll(entities)
    }
    updateContentUI()
}
