/*
 * A Float callback that shows the given title on the host activity's toolbar only once scroll
 * progress reaches 1.0.
 */
package com.braritro.market.view.goodsRanking

import androidx.fragment.app.FragmentActivity

import toolbar.ToolbarHost

internal class ToolbarTitleAction(private val activity: FragmentActivity, private val title: String) : (Float) -> Unit {
    /**
     * For example, 0.99 sets an empty title and 1.0 sets the full title. The activity must
     * implement ToolbarHost.
     */
    private fun runSetTitle(scrollProgress: Float) {
        (activity as ToolbarHost).setTitle(if (scrollProgress >= 1.0F) title else "",)
    }

    /**
     * @see runSetTitle
     */
    override fun invoke(material: Float) {
        runSetTitle(material)
    }
}
