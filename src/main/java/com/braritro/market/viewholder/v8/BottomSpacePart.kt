/*
 * Binds a feed the same way as its base class, but first turns on the divider of the view part.
 */
package com.braritro.market.viewholder.v8

import android.widget.Space
import androidx.databinding.DataBindingComponent
import com.braritro.market.model.Feed
import com.braritro.market.viewholder.PickerUiState
import viewpart.InlineContentFactory

class BottomSpacePart(component: DataBindingComponent, view: Space) : InlineContentFactory(view, component) {
    override fun bindPart(viewPart: PickerUiState, data: Feed) {
        viewPart.setShowDivider(true)
        super.bindPart(viewPart, data)
    }
}
