package com.braritro.market.widget

import android.view.View

/** Shows or hides a floating view (a page's action button), sliding it in from below. */
class TopBarController(private val view: View) {
    private var visible = view.visibility == View.VISIBLE

    fun setVisible(visible: Boolean) {
        if (this.visible == visible) return
        this.visible = visible
        view.animate().cancel()
        if (visible) {
            view.visibility = View.VISIBLE
            view.animate().translationY(0f).alpha(1f).start()
        } else {
            view.animate().translationY(view.height.toFloat()).alpha(0f).withEndAction { view.visibility = View.GONE }.start()
        }
    }
}
