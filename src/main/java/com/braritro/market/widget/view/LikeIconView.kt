/*
 * Shows a thumb-up icon: a filled icon in the accent color when liked, or an outline icon in
 * tintColor otherwise, with either property change triggering a redraw.
 */
package com.braritro.market.widget.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.braritro.market.R
import com.braritro.market.ThemeManager

class LikeIconView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    private fun updateIcon(hasLiked: Boolean) {
        setImageResource(
            if (hasLiked) R.drawable.ic_thumb_up
            else R.mipmap.ic_thumb_up_outline
        )
        setColorFilter(if (hasLiked) ThemeManager.getInstance().getAccentColor() else tintColor)
    }

    /**
     * Null is ignored. The first real value is applied at once, and later values are applied
     * through post.
     */
    var hasLiked: Boolean? = null
        set(value) {
            if (value == null)
                return
            if (field == null) {
                field = value
                updateIcon(value)
            } else {
                field = value
                post { updateIcon(value) }
            }
        }

    /**
     * A redraw happens only when the color actually changes; a null hasLiked counts as not liked.
     */
    var tintColor = ThemeManager.getInstance().getNeutralColor()
        set(value) {
            val hasChanged = field != value
            field = value
            if (hasChanged) {
                updateIcon(hasLiked == true)
            }
        }

    init {
        updateIcon(false)
    }
}
