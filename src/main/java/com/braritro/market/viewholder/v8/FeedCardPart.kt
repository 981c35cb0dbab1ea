package com.braritro.market.viewholder.v8

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.braritro.market.manager.ActionManager
import com.braritro.market.model.Feed
import com.braritro.market.util.DateUtils2

/** The head of a feed's card: who posted it and when; a tap opens the poster's page. */
class FeedCardPart private constructor(val view: TextView) {

    fun bind(feed: Feed) {
        view.text = listOf(feed.userName.orEmpty(), DateUtils2.formatDate(view.context, feed.dateline))
            .filter { it.isNotEmpty() }.joinToString(" · ")
        view.setOnClickListener { feed.uid?.let { ActionManager.startUserSpaceActivity(view.context, it) } }
    }

    companion object {
        fun newInstance(component: DataBindingComponent?, parent: View) = create(component, parent)

        fun create(@Suppress("UNUSED_PARAMETER") component: DataBindingComponent?, parent: View) =
            FeedCardPart(TextView(parent.context))
    }
}

/** The card head of a rating row (the same part). */
typealias CardPart = FeedCardPart
