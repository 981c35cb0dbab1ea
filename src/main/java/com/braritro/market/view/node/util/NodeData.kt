package com.braritro.market.view.node.util

import android.view.ViewGroup
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import com.braritro.market.AppHolder
import com.braritro.market.R
import com.braritro.market.view.goodsRanking.ThemeLocals

/**
 * An entrance of a node page's post sheet: its type (the page's key of it), title, icon (or the
 * logo of a board) and the colour of the icon's circle.
 */
data class NodeData(
    val type: Int,
    val title: String,
    val iconRes: Int,
    val iconTint: Color,
    val logo: String? = null,
) {
    val backgroundColor: Color get() = iconTint
    val imageUrl: String? get() = logo

    /** The icon as a drawable (an id of another kind of resource draws the default icon). */
    val iconResId: Int
        get() = try {
            if (AppHolder.getApplication().resources.getResourceTypeName(iconRes) == "drawable") iconRes else DEFAULT_ICON
        } catch (e: android.content.res.Resources.NotFoundException) {
            DEFAULT_ICON
        }

    companion object {
        private val DEFAULT_ICON = R.drawable.ic_node_default
    }
}

/**
 * Shows a node page's post sheet over the container: the entrances, dimmed behind; a tap runs
 * onClick, and the sheet closes when it answers true (or on a tap outside it).
 */
object NodeRenderer {
    @JvmStatic
    fun render(container: ViewGroup, entrances: List<NodeData>, onClick: (NodeData) -> Boolean) {
        val view = ComposeView(container.context)
        view.setContent {
            ThemeLocals.Provide {
                NodeActionEntranceWithDIM(entrances, onClick) { container.removeView(view) }
            }
        }
        container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
}
