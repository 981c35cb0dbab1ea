package com.braritro.market.view.cardlist.component

import android.view.View

/** A feed row that can show a comment bar under it, hidden until the row is fully seen. */
interface CommentViewHolder {
    val feedCommentView: View?
        get() = null
}
