package com.braritro.market.view.cardlist

import adapter.EntityItemFactory
import androidx.fragment.app.Fragment
import com.braritro.market.R
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.view.feed.TopicListFragment
import com.braritro.market.view.goodsList.FunThingsItemViewHolder
import com.braritro.market.viewholder.FeedViewHolder

/**
 * The holders of the tree for the entity types that the config pages return, each type with the
 * holder made for it; an entity list shows the types that no holder takes as plain cards.
 */
object EntityHolders {

    @JvmStatic
    fun register(adapter: EntityListAdapter, fragment: Fragment) {
        val component = FragmentBindingComponent(fragment)
        adapter.registerDefault(EntityItemFactory.newBuilder(R.layout.item_feed_base).type("feed")
            .holder { FeedViewHolder(it, component, null) }.build())
        adapter.registerDefault(EntityItemFactory.newBuilder(TopicListFragment.TopicViewHolder.LAYOUT_ID).type("topic")
            .holder { TopicListFragment.TopicViewHolder(it, component, null) }.build())
        adapter.registerDefault(EntityItemFactory.newBuilder(R.layout.item_fun_thing).type("goodsList")
            .holder { FunThingsItemViewHolder(it, component, null) }.build())
    }
}
