package com.braritro.market.view.node.util

import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.databinding.DataBindingComponent
import com.braritro.market.model.Entity
import com.braritro.market.view.feedv8.ratingv14.RatingBarUI
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.braritro.market.viewholder.BindingViewHolder

/**
 * A node page's row where the viewer rates the node with one bar of stars: it shows the node's
 * rating word and the viewer's stars; a tap on a star goes to onRatingSelected.
 */
abstract class BaseSingleRatingViewHolder(view: View, component: DataBindingComponent?) : BindingViewHolder(view, component) {

    private val ratingValue = mutableIntStateOf(0)
    private val ratingText = mutableStateOf("")

    init {
        val composeView = view as? ComposeView ?: ComposeView(view.context).also { (view as? android.view.ViewGroup)?.addView(it) }
        composeView.setContent {
            ThemeLocals.Provide {
                Column(Modifier.padding(12.dp)) {
                    Text(ratingText.value, color = ThemeLocals.current.textSecondary)
                    RatingBarUI(ratingValue.intValue.toFloat(), 5, 24.dp, 6.dp, false,
                        { androidx.compose.material.Icon(androidx.compose.material.icons.Icons.Filled.Star, null, tint = ThemeLocals.current.accentColor) },
                        { androidx.compose.material.Icon(androidx.compose.material.icons.Icons.Filled.Star, null, tint = ThemeLocals.current.divider) },
                        {}, { onRatingSelected(it.toInt()) })
                }
            }
        }
    }

    /** The word of the node's rating shown above the stars. */
    abstract fun getRatingText(): String

    /** The viewer's stars (0 to 5). */
    abstract fun getRatingValue(): Int

    abstract fun onRatingSelected(rating: Int)

    open fun bind(data: Entity?) {
        updateRating()
    }

    override fun bindData(data: Any?) = bind(data as? Entity)

    /** Shows the current text and stars again. */
    fun updateRating() {
        ratingText.value = getRatingText()
        ratingValue.intValue = getRatingValue()
    }
}
