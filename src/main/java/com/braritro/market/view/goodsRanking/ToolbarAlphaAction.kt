/*
 * A Float callback that passes a scroll progress value to the host activity's
 * ToolbarHost.setScrollProgress. The activity must implement ToolbarHost, or the cast throws.
 */
package com.braritro.market.view.goodsRanking

import androidx.fragment.app.FragmentActivity

import toolbar.ToolbarHost

internal class ToolbarAlphaAction(private val activity: FragmentActivity) : (Float) -> Unit {
    private fun runSetAlpha(alpha: Float) {
        (activity as ToolbarHost).setScrollProgress(alpha)
    }

    /**
     * @see runSetAlpha
     */
    override fun invoke(material: Float) {
        runSetAlpha(material)
    }
}
