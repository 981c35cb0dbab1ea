/*
 * Adjusts each view part passed in after the base setup: a 12 dp top margin, a zero bottom margin,
 * and at most nine images.
 */
package com.braritro.market.viewholder.v8

import android.widget.Space
import androidx.databinding.DataBindingComponent
import com.blankj.utilcode.util.SizeUtils
import com.braritro.market.extend.marginParams
import com.braritro.market.viewholder.v8.image.NinePicViewPart
import viewpart.ViewPartFactory

class TopSpacePart(component: DataBindingComponent, view: Space) : ViewPartFactory(view, component) {
    override fun onViewPart(viewPart: NinePicViewPart) {
        super.onViewPart(viewPart)
        // If marginParams() returns null, the margins are skipped, but the image limit is still
        // set.
        viewPart.view.marginParams()?.also {
            it.topMargin = SizeUtils.dp2px(12.0f)
            it.bottomMargin = 0
        }
        viewPart.setMaxImages(9)
    }


}
