/*
 * A RadioGroup that reads and sets the checked swatch by colour. checkColor returns the checked
 * child's color, or white when none is found. Setting it checks the first PhotoEditImageColorRadio
 * whose color matches and leaves the group unchanged if none does. clearCheck also clears the
 * selected state of children that are not compound buttons.
 */
package com.braritro.market.view.photo.edit

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.CompoundButton
import android.widget.RadioGroup
import androidx.core.view.children

class PhotoEditImageRadioGroup(context: Context?, attrs: AttributeSet?) :
    RadioGroup(context, attrs) {

    override fun clearCheck() {
        super.clearCheck()
        this.children
            .filterNot { it is CompoundButton }
            .forEach {
                it.isSelected = false
            }
    }

    var checkColor: Int
        get() {
            // No checked child gives an id that findViewById cannot resolve, so the getter then
            // returns Color.WHITE.
            val checkChild = findViewById<PhotoEditImageColorRadio>(checkedRadioButtonId)
            if (checkChild != null) {
                return checkChild.color
            }
            return Color.WHITE
        }
        set(value) {
            val childCount = childCount
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                // Only an exact colour match counts, and the loop stops at the first one, so
                // duplicate colours always select the earliest child.
                if (child is PhotoEditImageColorRadio && child.color == value) {
                    child.isChecked = true
                    break
                }
            }
        }

}
