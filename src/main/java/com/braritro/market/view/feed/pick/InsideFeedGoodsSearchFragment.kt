/*
 * Lists goods found for a keyword taken from the fragment arguments, paging through
 * EntityListFragment. A digits-only keyword goes to the feed goods search and any other keyword to
 * the general goods search, with the first or last loaded entity as the page anchor. Each row is a
 * SearchFeedGoodsViewHolder whose title becomes a share action, and tapping it hands the goods to
 * the host GoodsSearchActivity. The keyword is saved with the instance state, so a restored
 * fragment whose keyword differs clears its list and reloads from page one.
 */
package com.braritro.market.view.feed.pick

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.extend.entityKey
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.model.Entity
import com.braritro.market.model.FeedGoods
import com.braritro.market.util.RxSchedulers
import com.braritro.market.view.cardlist.EntityListFragment
import com.braritro.market.view.cardlist.divider.DividerDefaults
import com.braritro.market.view.goods.GoodsSearchActivity
import rx.Observable
import com.braritro.market.view.node.rating.CardDividerDecoration
import com.braritro.market.view.node.rating.RatingSpacingDecoration
import decoration.DividerProvider
import adapter.EntityItemFactory
import recycler.RatingDividerProvider

class InsideFeedGoodsSearchFragment : EntityListFragment() {

    /**
     * The pick is stored only when the host is a GoodsSearchActivity, but the statistic event is
     * logged either way, and only when the launching intent names the goods ranking as the source.
     */
    private fun selectGoods(t: FeedGoods) {
        (requireActivity() as? GoodsSearchActivity)?.selectedGoods = t
        val source = requireActivity().intent.getStringExtra("extra_source_simple_name")
        if (source == "source_goods_ranking") {
            StatisticHelper.instance.onEvent("通过搜索得到好物")
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Read back from onSaveInstanceState; both sides go through toString, so a missing keyword
        // is stored and compared as "null" and still matches itself.
        val fK = savedInstanceState?.get("F_ID")

        // The keyword changed since the state was saved, so start over from the first page
        if (savedInstanceState != null && fK != keyword.toString()) {
            dataList.clear()
            page = 1
            refresh(true)
        }

        // Rows of type "goods" use this layout; the factory and binder are companion functions, so
        // the fragment is passed in to reach selectGoods and component.
        entityAdapter.register(EntityItemFactory
                .newBuilder(R.layout.item_search_feed_goods)
                .type("goods")
                .factory { createViewHolder(this@InsideFeedGoodsSearchFragment, it) }
                .binder { holder, data -> bindViewHolder(this@InsideFeedGoodsSearchFragment, holder, data) }
                .build())

        recyclerView.addItemDecoration(RatingSpacingDecoration().apply { setRatingDividerProvider(object : RatingDividerProvider {
            override fun getSpacing(position: Int, previous: Any?, current: Any, next: Any?): Int? {
                // The same spacing for every item, whatever its neighbours.
                return 2
            }
        }) })

        recyclerView.addItemDecoration(CardDividerDecoration().apply { setDividerProvider(object : DividerProvider {
            // null: the list's default gap under each goods
            override fun getDivider(rawPosition: Int, current: Any?, next: Any?): DividerDefaults? {
                return null
            }
        }) })
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // onActivityCreated compares this saved value with the current keyword to detect a change.
        outState.putString("F_ID", keyword.toString())
    }

    /**
     * Read from the arguments on each access; requireArguments throws if the fragment has no
     * arguments, which newInstance prevents.
     */
    val keyword: String?
        get() = requireArguments().getString("keyword")

    override fun onCreateRequest(isRefresh: Boolean, page: Int): Observable<List<Entity>> {
        val text = keyword
        // A keyword like "12345" goes to searchFeedGoods, while "phone" goes to searchGoods with
        // type "goods". A refresh passes the first entity's id and a load-more passes the last
        // one's; the last entity's key is sent in both cases.
        return if (TextUtils.isDigitsOnly(text ?: "")) {
            ApiManager.getInstance().searchFeedGoods(text, page,
                    if (isRefresh) findFirstEntity()?.entityId else null,
                    if (!isRefresh) findLastEntity()?.entityId else null,
                    findLastEntity()?.entityKey())
        } else {
            ApiManager.getInstance().searchGoods("goods", text, page,
                    if (isRefresh) findFirstEntity()?.entityId else null,
                    if (!isRefresh) findLastEntity()?.entityId else null,
                    findLastEntity()?.entityKey())
        }.compose(RxSchedulers.io<List<Entity>>())
    }

    /**
     * Only delegates, so responses are handled exactly as in EntityListFragment.
     */
    override fun onRequestResponse(isRefresh: Boolean, data: List<Entity>?): Boolean {
        return super.onRequestResponse(isRefresh, data)
    }

    companion object {

        private fun bindViewHolder(fragment: InsideFeedGoodsSearchFragment, holder: RecyclerView.ViewHolder, data: Any?) {
            (holder as SearchFeedGoodsViewHolder).binding.titleText.text = "分享好物"
            holder.binding.titleText.setOnClickListener {
                fragment.selectGoods(data as FeedGoods)
            }
            holder.binding.priceText.let {
                // Works on whatever text the price view holds at this point and drops every "券后"
                // it contains.
                it.text = it.text.toString().replace("券后", "")
            }

        }

        private fun createViewHolder(fragment: InsideFeedGoodsSearchFragment, view: View): RecyclerView.ViewHolder {
            // Passes no item click listener; the fragment's data binding component goes to the
            // holder for its bindings and tag view.
            return SearchFeedGoodsViewHolder(view, fragment.component, null)
        }

        /**
         * The returned fragment carries the keyword bundle that the keyword getter reads.
         */
        fun newInstance(keywords: String): InsideFeedGoodsSearchFragment {
            val fragment = InsideFeedGoodsSearchFragment()
            val args = createArguments(keywords)
            fragment.arguments = args
            return fragment
        }

        fun createArguments(keywords: String): Bundle {
            val bundle = Bundle()
            bundle.putString("keyword", keywords)
            return bundle
        }
    }
}
