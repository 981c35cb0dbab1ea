package com.braritro.market.view.cardlist

import adapter.EntityItemFactory
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.braritro.market.R
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.model.Entity
import com.braritro.market.model.Feed
import com.braritro.market.view.ad.SponsorSelfDrawDetailViewHolder
import com.braritro.market.view.ad.SponsorSelfDrawMiniViewHolder
import com.braritro.market.view.ad.SponsorSelfDrawViewHolder
import com.braritro.market.view.coolevent.EventListItemViewHolder
import com.braritro.market.view.feed.TopicListFragment
import com.braritro.market.view.goodsList.FunThingsItemViewHolder
import com.braritro.market.view.goodsList.GoodsListFeedItemViewHolder
import com.braritro.market.view.goods.GoodsV10ViewHolder
import com.braritro.market.view.goods.GoodsFeedUIViewHolder
import com.braritro.market.model.Goods
import com.braritro.market.view.search.SuperSearchViewModel
import com.braritro.market.view.sencondhand.ItemSecondHandSearchViewHolder
import com.braritro.market.viewholder.DocMarqueeCardViewHolder
import com.braritro.market.viewholder.CapsuleCardListViewHolder
import com.braritro.market.viewholder.FeedViewHolder
import com.braritro.market.viewholder.HorizontalScrollCardViewHolder
import com.braritro.market.viewholder.ImageListCardViewHolder
import com.braritro.market.viewholder.NoMoreCardViewHolder
import com.braritro.market.viewholder.PearGoodsFilterViewHolder
import com.braritro.market.viewholder.RecommendFeedViewHolder
import com.braritro.market.viewholder.ProductBrandViewHolder
import com.braritro.market.viewholder.SearchHotListCardViewHolder2
import com.braritro.market.viewholder.SearchHotListViewHolder
import com.braritro.market.viewholder.v8.FeedGoodsViewHolder
import com.braritro.market.viewholder.v8.FeedNewsViewHolder
import com.braritro.market.viewholder.v8.FeedRatingV4ViewHolder

/**
 * The holders of the tree for the entity types that the config pages return, each type with the
 * holder made for it (feeds, topics, product brands, text and picture cards, goods rankings, the ad cards); an entity list
 * shows the types that no holder takes as plain cards.
 */
object EntityHolders {

    @JvmStatic
    fun register(adapter: EntityListAdapter, fragment: Fragment) {
        val component = FragmentBindingComponent(fragment)
        // News-style feeds: a cover beside the title.
        adapter.registerDefault(EntityItemFactory.newBuilder(R.layout.item_feed_news_view).type("feed")
            .filter { (it as Entity).entityTemplate in setOf("feedCover", "feedMiniCover") }
            .holder { FeedNewsViewHolder(it, component, null) }.build())
        // A goods feed: the goods' card, bought or wanted, the stars given.
        adapter.registerDefault(EntityItemFactory.newBuilder(R.layout.item_feed_goods).type("feed")
            .filter { (it as? Feed)?.feedType == "goods" }
            .holder { FeedGoodsViewHolder(it, component) }.build())
        // A rating feed: its stars, verdict, rated items and pictures.
        adapter.registerDefault(EntityItemFactory.newBuilder(R.layout.item_feed_rating_v4).type("feed")
            .filter { (it as? Feed)?.feedType == "rating" }
            .holder { FeedRatingV4ViewHolder(it, component) }.build())
        // A goods ranking's feed: its cover, title, caption and its author's card.
        adapter.registerDefault(EntityItemFactory.newBuilder(R.layout.item_goods_list_feed).type("feed")
            .filter { (it as Feed).feedType == "goodsList" }
            .holder { GoodsListFeedItemViewHolder(it, component, null) }.build())
        // A second-hand feed: its price, source platform and store type.
        adapter.registerDefault(EntityItemFactory.newBuilder(R.layout.item_second_hand_search).type("feed")
            .filter { (it as? Feed)?.feedType == "ershou" }
            .holder { ItemSecondHandSearchViewHolder(it, component, null) }.build())
        adapter.registerDefault(EntityItemFactory.newBuilder(R.layout.item_feed_base).type("feed")
            .holder { FeedViewHolder(it, component, null) }.build())
        adapter.registerDefault(EntityItemFactory.newBuilder(TopicListFragment.TopicViewHolder.LAYOUT_ID).type("topic")
            .holder { TopicListFragment.TopicViewHolder(it, component, null) }.build())
        adapter.registerDefault(EntityItemFactory.newBuilder(R.layout.item_collection).type("collection")
            .holder { com.braritro.market.view.collectionList.CollectionItemViewHolder(it, component, null) }.build())
        // An event: its cover, name and stage; a tap opens the event.
        adapter.registerDefault(EntityItemFactory.newBuilder(R.layout.item_event_card).type("event")
            .holder { EventListItemViewHolder(it, component, null) }.build())
        adapter.registerDefault(EntityItemFactory.newBuilder(R.layout.item_product_brand).type("productBrand")
            .holder { ProductBrandViewHolder(it, component) }.build())
        adapter.registerDefault(EntityItemFactory.newBuilder(R.layout.item_sponsor_mini_card)
            .filter { it is Entity && it.entityTemplate == "sponsorMiniCard" }
            .holder { SponsorSelfDrawMiniViewHolder(it, component) }.build())
        if (fragment is EntityListFragment) {
            adapter.registerDefault(EntityItemFactory.newBuilder(R.layout.item_sponsor_self_draw_detail)
                .filter { it is Entity && it.entityTemplate == "sponsorSelfDrawDetailCard" }
                .holder { SponsorSelfDrawDetailViewHolder(it, component, fragment.entityAdHelper) }.build())
            adapter.registerDefault(EntityItemFactory.newBuilder(R.layout.item_sponsor_self_draw)
                .filter { it is Entity && it.entityTemplate in setOf("sponsorSelfDrawCard", "sponsorForSearch") }
                .holder { SponsorSelfDrawViewHolder(it, component, fragment.entityAdHelper) }.build())
        }
        adapter.registerDefault(EntityItemFactory.newBuilder(DocMarqueeCardViewHolder.LAYOUT_ID).type("docListCard")
            .holder { DocMarqueeCardViewHolder(it, component, null) }.build())
        adapter.registerDefault(EntityItemFactory.newBuilder(ImageListCardViewHolder.LAYOUT_ID).type("imageListCard")
            .holder { ImageListCardViewHolder(it, component, null) }.build())
        adapter.registerDefault(EntityItemFactory.newBuilder(R.layout.item_goods_v10).type("goods")
            .holder { GoodsV10ViewHolder(it, component) }.build())
        adapter.registerDefault(EntityItemFactory.newBuilder(R.layout.item_fun_thing).type("goodsList")
            .holder { FunThingsItemViewHolder(it, component, null) }.build())
        // A goods of a mall, with the reward video that takes the ads away.
        if (fragment is EntityListFragment) {
            adapter.registerDefault(EntityItemFactory.newBuilder(R.layout.item_goods_feedui).filter { it is Goods }
                .holder { GoodsFeedUIViewHolder(it, component, fragment.entityAdHelper) }.build())
        }
        // The search page's cards: a hot list (its users can be followed), hot lists as tabs, hot keywords.
        if (fragment is EntityListFragment) {
            val presenter = CardPresenter(fragment)
            adapter.registerDefault(EntityItemFactory.newBuilder(R.layout.item_hot_list).type("card")
                .filter { (it as Entity).entityTemplate == "searchHotList" }
                .holder { SearchHotListViewHolder(it, component, null, presenter) }.build())
            adapter.registerDefault(EntityItemFactory.newBuilder(R.layout.search_hot_list_card).type("card")
                .filter { (it as Entity).entityTemplate == "searchHotListCard" }
                .holder { SearchHotListCardViewHolder2(it, component, null, presenter) }.build())
        }
        // A row of feed and goods cards that scrolls sideways.
        adapter.registerDefault(EntityItemFactory.newBuilder(R.layout.item_goods_ranking_list).type("card")
            .filter { (it as Entity).entityTemplate == "horizontalScrollCard" }
            .holder { HorizontalScrollCardViewHolder(it, component) }.build())
        // The feeds recommended under a feed, in a card that the user may close.
        if (fragment is EntityListFragment) {
            adapter.registerDefault(EntityItemFactory.newBuilder(RecommendFeedViewHolder.layoutRes).type("card")
                .filter { (it as Entity).entityTemplate == "feedRecommendCard" }
                .holder { RecommendFeedViewHolder(it, component, fragment) }.build())
        }
        // The row at a list's end: "no more", or an entry to what the list leaves out (its url).
        adapter.registerDefault(EntityItemFactory.newBuilder(R.layout.item_no_more_data_view).type("card")
            .filter { (it as Entity).entityTemplate == "noMoreDataCard" }
            .holder { NoMoreCardViewHolder(it, component) }.build())
        // A product's benchmark scores on its sub tab: the average one, or each benchmark's.
        adapter.registerDefault(EntityItemFactory.newBuilder(R.layout.item_binding_compose).type("card")
            .filter { (it as Entity).entityTemplate in setOf("subTabFeedCard1", "subTabFeedCard2") }
            .holder { com.braritro.market.viewholder.v8.ProductSubTabSummaryViewHolder(it, component) }.build())
        adapter.registerDefault(EntityItemFactory.newBuilder(R.layout.item_capsule_list).type("card")
            .filter { (it as Entity).entityTemplate == "capsuleList" }
            .holder { CapsuleCardListViewHolder(it, component) }.build())
        // The goods search's filter bar (platform, order) on the search page's state, kept at the list's top.
        if (fragment is EntityListFragment) {
            val fixTopHelper = EntityListFixTopHelper(fragment)
            adapter.registerDefault(EntityItemFactory.newBuilder(R.layout.item_binding_compose).type("card")
                .filter { (it as Entity).entityTemplate == "pearGoodsFilter" }
                .holder {
                    val viewModel = ViewModelProvider(fragment.requireActivity())[SuperSearchViewModel::class.java]
                    PearGoodsFilterViewHolder(it, component, viewModel, fixTopHelper)
                }.build())
        }
    }
}
