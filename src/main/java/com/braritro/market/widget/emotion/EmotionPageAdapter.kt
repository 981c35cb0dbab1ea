/*
 * Feeds a ViewPager with pages drawn by Compose. Each page is a new ComposeView that renders the
 * content lambda for its own position. instantiateItem adds that view to the container and returns
 * it as the page key. isViewFromObject matches keys by identity, so the view and its key are the
 * same object, and destroyItem removes it again.
 */
package com.braritro.market.widget.emotion

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.viewpager.widget.PagerAdapter

class EmotionPageAdapter(private val itemCount: Int, private val context: Context, private val content: @Composable (Int) -> Unit) : PagerAdapter() {

    override fun getCount(): Int = itemCount

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = ComposeView(context).apply {
            setContent {
                renderPage(content = content, position = position)
            }
        }
        // Each page fills the container's width and takes only the height its content needs.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return view
    }

    @Composable
    private fun renderPage(content: @Composable (Int) -> Unit, position: Int) {
        content(position)
    }
}
