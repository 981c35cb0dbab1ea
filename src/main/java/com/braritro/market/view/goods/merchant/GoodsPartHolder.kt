/*
 * Fits a video part into a Space placeholder, zeroing the part view's margins when it is created
 * and marking it full width on every bind before the base class binds the video model.
 */
package com.braritro.market.view.goods.merchant

import android.widget.Space
import androidx.databinding.DataBindingComponent
import com.braritro.market.extend.marginLayoutParams
import com.braritro.market.widget.video.VideoModel
import videopart.VideoViewPartBase
import viewpart.ViewPart

class GoodsPartHolder internal constructor(component: DataBindingComponent, space: Space) :
    VideoViewPartBase(space, component, null, false) {
    override fun onInitView(viewPart: ViewPart) {
        super.onInitView(viewPart)

        viewPart.view.marginLayoutParams?.apply {
            topMargin = 0
            leftMargin = 0
            rightMargin = 0
            bottomMargin = 0
        }
    }

    override fun onBindData(viewPart: ViewPart, data: VideoModel) {
        // Set before delegating, so the flag is already in place when the base bind runs.
        viewPart.setFullWidth(true)
        super.onBindData(viewPart, data)
    }
}
