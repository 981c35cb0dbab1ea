package com.braritro.market.extend

import android.graphics.Color
import android.graphics.Rect
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.braritro.market.AppHolder
import com.google.android.material.tabs.TabLayout

/** Makes the toolbar the screen's action bar, without a title: the screen's header shows its own. */
fun AppCompatActivity.resetToolbar(toolbar: Toolbar) {
    setSupportActionBar(toolbar)
    supportActionBar?.setDisplayShowTitleEnabled(false)
}

/** Colours the tabs from the app's theme: on the primary colour of an app bar, or on the page. */
fun TabLayout.applyAppTheme(onPrimary: Boolean) {
    val theme = AppHolder.getAppTheme()
    if (onPrimary) {
        setBackgroundColor(theme.colorPrimary)
        setTabTextColors(0xB3FFFFFF.toInt(), Color.WHITE)
        setSelectedTabIndicatorColor(Color.WHITE)
    } else {
        setBackgroundColor(theme.contentBackgroundColor)
        setTabTextColors(theme.textColorSecondary, theme.colorAccent)
        setSelectedTabIndicatorColor(theme.colorAccent)
    }
}

/** 0: the tabs fill the width; 1: they scroll. */
fun TabLayout.adjustTabStyle(style: Int) {
    tabMode = if (style == 1) TabLayout.MODE_SCROLLABLE else TabLayout.MODE_FIXED
    tabGravity = TabLayout.GRAVITY_FILL
}

/** The toolbar in the app's theme: the primary colour with a white title. */
fun Toolbar.applyToolbarTheme() {
    setBackgroundColor(AppHolder.getAppTheme().colorPrimary)
    setTitleTextColor(Color.WHITE)
}

/** The owner that keeps a fragment's shared view models: its parent fragment, else its activity. */
fun Fragment.findViewModelOwner(): ViewModelStoreOwner = parentFragment ?: requireActivity()

/** Tells onInsets of the system bars' insets of the view's window, now and when they change. */
fun observeInsets(view: View, onInsets: (Rect) -> Unit) {
    ViewCompat.setOnApplyWindowInsetsListener(view) { _, windowInsets ->
        val bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        onInsets(Rect(bars.left, bars.top, bars.right, bars.bottom))
        windowInsets
    }
    ViewCompat.requestApplyInsets(view)
}

/** Scaled pixels of this size in sp. */
val Int.sp: Float
    get() = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, toFloat(),
        AppHolder.getApplication().resources.displayMetrics)

fun org.greenrobot.eventbus.EventBus.registerEventBus(subscriber: Any) = registerEventHandler(subscriber)

fun org.greenrobot.eventbus.EventBus.unregisterEventBus(subscriber: Any) = unregisterEventHandler(subscriber)
