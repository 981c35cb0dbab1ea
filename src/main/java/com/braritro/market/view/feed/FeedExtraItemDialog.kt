/*
 * Feed item dialog that lets the caller add extra actions: the inherited items are added first,
 * then the optional callback gets the same builder to add more.
 */
package com.braritro.market.view.feed

import android.text.style.URLSpan

import com.braritro.market.model.Feed
import com.braritro.market.view.base.MultiItemDialogFragment.ActionListBuilder

class FeedExtraItemDialog : FeedItemDialog() {

    /**
     * Set this after newInstance and before the action list is built; when it is null, only the
     * inherited items appear.
     */
    var callback: ((ActionListBuilder) -> Unit)? = null

    override fun buildActionList(builder: ActionListBuilder) {
        super.buildActionList(builder)
        callback?.invoke(builder)
    }

    companion object {

        fun newInstance(feed: Feed, spans:Array<URLSpan>?) : FeedExtraItemDialog {
            return FeedExtraItemDialog().apply {
                arguments = FeedItemDialog.createArgument(feed, spans)
            }
        }

    }

}
