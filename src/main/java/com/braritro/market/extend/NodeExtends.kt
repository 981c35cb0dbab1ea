package com.braritro.market.extend

import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewpager.widget.ViewPager
import com.braritro.market.AppHolder
import com.google.android.material.tabs.TabLayout

/** The tabs' mode (0 scrollable, 1 fixed), as the node pages set it. */
fun TabLayout.applyTabMode(mode: Int) {
    tabMode = mode
}

/** Joins the tabs to the pager both ways (the pager's page selects its tab, a tapped tab its page). */
fun TabLayout.bindPager(pager: ViewPager) {
    pager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(this))
    addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(pager))
}

/** The toolbar's padding: its content kept clear of the navigation icon. */
fun Toolbar.applyToolbarPadding() {
    setContentInsetsRelative(0, 0)
    contentInsetStartWithNavigation = 0
}

/** The toolbar of a node page: no title, its content from the start. */
fun Toolbar.applyToolbarStyle() {
    applyToolbarPadding()
    title = null
}

/** The owner of the view models that a page shares with its host: the parent fragment, else the activity. */
fun Fragment.findViewModelStoreOwner(): ViewModelStoreOwner = parentFragment ?: requireActivity()

val Fragment.parentViewModelOwner: ViewModelStoreOwner get() = findViewModelStoreOwner()

/** A click listener (one click at a time, as the app's buttons take them). */
fun View.setUtilClickListener(action: (View) -> Unit) {
    setOnClickListener { action(it) }
}

/** Runs the action once the view is laid out (at once when it already is). */
fun runWhenLaidOut(view: View, action: () -> Unit) {
    if (view.isLaidOut && !view.isLayoutRequested) action()
    else view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
            v.removeOnLayoutChangeListener(this)
            action()
        }
    })
}

/** Clips the view to a rounded rectangle of the radius (px). */
fun View.clipRoundRect(radius: Float) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) = outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
    clipToOutline = true
}

/** Clips the view to a circle. */
fun View.circleClip() {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) = outline.setOval(0, 0, view.width, view.height)
    }
    clipToOutline = true
}

/** Whether the text is cut at its maximum lines. */
fun TextView.isOverflowing(): Boolean {
    val layout = layout ?: return false
    return layout.lineCount > 0 && layout.getEllipsisCount(layout.lineCount - 1) > 0 || layout.lineCount > maxLines
}

