package com.braritro.market.widget

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.braritro.market.R
import com.braritro.market.util.DensityUtils

/**
 * The "back to the top" button in a screen's corner: a tap brings the list of the pager's current
 * page back to its first row.
 */
class FastReturnView(context: Context) : AppCompatImageView(context) {
    private var viewPager: ViewPager? = null

    init {
        setImageResource(R.drawable.ic_fast_return_24dp)
        contentDescription = context.getString(R.string.fast_return)
        setOnClickListener { scrollCurrentPageToTop() }
    }

    /** Puts the button in the lower right corner of the container. */
    fun attachTo(container: ViewGroup) {
        val size = DensityUtils.dpToPx(context, 48f)
        val margin = DensityUtils.dpToPx(context, 16f)
        val params = if (container is CoordinatorLayout) {
            CoordinatorLayout.LayoutParams(size, size).apply { gravity = Gravity.BOTTOM or Gravity.END }
        } else {
            FrameLayout.LayoutParams(size, size, Gravity.BOTTOM or Gravity.END)
        }
        params.setMargins(margin, margin, margin, margin)
        container.addView(this, params)
    }

    /** The pager whose pages (pageCount of them) the button brings back to the top. */
    fun bindViewPager(viewPager: ViewPager, pageCount: Int) {
        this.viewPager = viewPager
        viewPager.offscreenPageLimit = maxOf(1, pageCount - 1)
    }

    private fun scrollCurrentPageToTop() {
        val pager = viewPager ?: return
        for (i in 0 until pager.childCount) {
            val page = pager.getChildAt(i)
            // The current page is the one that the pager shows at its scroll position.
            if (page.left == pager.scrollX) findList(page)?.scrollToPosition(0)
        }
    }

    private fun findList(view: android.view.View): RecyclerView? {
        if (view is RecyclerView) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findList(view.getChildAt(i))?.let { return it }
        return null
    }
}
