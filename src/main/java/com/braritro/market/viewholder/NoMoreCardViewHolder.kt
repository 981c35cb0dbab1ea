/*
 * Shows an end-of-list card whose text is the entity title, or a fixed fallback when the title is
 * null, and opens the entity's URL when that text is tapped. bind must run before onClick, because
 * the click reads the entity that bind stores. When the host fragment is the user space feed list,
 * bind also tells it to hide its own no-more indicator.
 */
package com.braritro.market.viewholder

import android.view.View
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.databinding.ItemNoMoreDataViewBinding
import com.braritro.market.extend.requireFragmentActivity
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.model.Entity
import com.braritro.market.util.ContextUtils
import com.braritro.market.view.feed.reply.FeedDetailFragmentV8
import com.braritro.market.view.userv9.UserSpaceV9FeedListFragment

class NoMoreCardViewHolder(itemView: View, component: DataBindingComponent) :
    GenericBindHolder<ItemNoMoreDataViewBinding, Entity>(
        itemView, component, null
    ) {
    /**
     * Null until the first bind, so a click before then passes a null URL.
     */
    private var currentEntity: Entity? = null
    override fun bind(item: Entity) {
        currentEntity = item
        binding.clickListener = this
        binding.textView.text = item.title ?: "没有更多了"
        // The safe cast gives null for any other component type, so the fragment step is then
        // skipped.
        val fragmentBindingComponent = component as? FragmentBindingComponent
        val fragment = fragmentBindingComponent?.fragment
        if (fragment is UserSpaceV9FeedListFragment) {
            fragment.setNoMoreVisible(false)
        }
    }

    override fun onClick(v: View?) {
        // Clicks from any other view are ignored.
        if (v?.id == R.id.text_view) {
            // Report clicks on the "show hidden" entry, noting whether it sits in a feed detail page
            if (binding.textView.text.contains("查看隐藏")) {
                // The !! throws if the context resolves to no activity.
                val isDetail = ContextUtils.getActivity(context)!!.requireFragmentActivity()
                    .supportFragmentManager.findFragmentById(R.id.container) is FeedDetailFragmentV8
                StatisticHelper.instance
                    .recordEvent("点击查看隐藏回复入口", isDetail.toString())
            }
            // Runs whether or not the event above was recorded.
            ActionManagerCompat.startActivityByUrl(context, currentEntity?.url)
        }
    }

    companion object
}
