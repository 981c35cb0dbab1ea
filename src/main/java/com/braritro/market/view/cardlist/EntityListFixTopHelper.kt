package com.braritro.market.view.cardlist

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.extend.removeFromParent

/**
 * Keeps a row's content in sight at the top of an entity list (a filter bar): once its row scrolls
 * above the list's top, the content moves into a bar pinned over the list; when the row comes back,
 * the content returns into its card.
 */
class EntityListFixTopHelper(private val fragment: EntityListFragment) {
    private var content: View? = null
    private var card: ViewGroup? = null
    private var topBar: FrameLayout? = null

    fun bindFixTopView(content: View, card: ViewGroup, @Suppress("UNUSED_PARAMETER") entity: Any) {
        if (this.card == null) {
            fragment.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = update()
            })
        }
        this.content = content
        this.card = card
        update()
    }

    private fun update() {
        val content = content ?: return
        val card = card ?: return
        val root = fragment.view as? FrameLayout ?: return
        val row = fragment.recyclerView.findContainingItemView(card)
        val fixed = row == null || row.top < 0
        val parent = if (fixed) topBar ?: FrameLayout(root.context).also {
            topBar = it
            it.background = card.background?.constantState?.newDrawable()
            root.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        } else card
        if (content.parent === parent) return
        content.removeFromParent()
        parent.addView(content)
    }
}
