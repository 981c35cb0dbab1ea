/*
 * Plays a feed's video in the slot marked by a Space view, always muted and set to autoplay, and
 * zeroes the view's margins when it is reset.
 */
package com.braritro.market.view.feed.reply

import android.widget.Space
import androidx.databinding.DataBindingComponent
import com.braritro.market.extend.marginLayoutParams
import com.braritro.market.widget.video.VideoModel
import videopart.VideoViewPartBase
import viewpart.ViewPart

class SpaceViewPart constructor(
    component: DataBindingComponent,
    space: Space
) : VideoViewPartBase(space, component, null, false) {

    override fun onBindData(viewPart: ViewPart, data: VideoModel) {
        // Both flags are set before the base bind so it sees them.
        viewPart.autoPlay = true
        viewPart.isMuted = true
        super.onBindData(viewPart, data)
    }

    override fun resetViewPart(viewPart: ViewPart) {
        super.resetViewPart(viewPart)
        val lp = viewPart.getView().marginLayoutParams
        // Margins are cleared only when the view has margin layout params; all four become 0.
        if (lp != null) {
            lp.topMargin = 0
            lp.leftMargin = 0
            lp.rightMargin = 0
            lp.bottomMargin = 0
        }
    }
}
