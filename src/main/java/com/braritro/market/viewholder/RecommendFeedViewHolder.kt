/*
 * Shows a titled card that lists the card's entities in a nested vertical RecyclerView. The inner
 * DataAdapter creates and types its rows by delegating to the host fragment's EntityListAdapter.
 * The nested list also shares the fragment list's RecycledViewPool, so both lists draw holders
 * from one pool. bind hands the card's entity list to that adapter and refreshes it whole, and
 * tapping the header image removes this card from the fragment's dataList.
 */
package com.braritro.market.viewholder

import adapter.AdapterItemSource
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.ItemRecommendFeedCardBinding
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.manager.statistic.HeadlineStatistic
import com.braritro.market.model.Entity
import com.braritro.market.model.EntityCard
import com.braritro.market.model.Feed
import com.braritro.market.view.cardlist.EntityListFragment
import com.braritro.market.view.cardlist.EntityListAdapter
import com.braritro.market.widget.recyclerviewdivider.RecyclerViewDivider

@StabilityInferred(parameters = 0)
class RecommendFeedViewHolder(
    view: View, component: DataBindingComponent, private val fragment: EntityListFragment
) : BindingViewHolder(view, component, null) {

    private val binding = dataBinding as ItemRecommendFeedCardBinding
    private val adapter = DataAdapter(this, fragment.entityAdapter)
    private lateinit var card: EntityCard

    init {
        // Nested scrolling and item animations are turned off for this inner list, which sits
        // inside the fragment's outer list.
        binding.recyclerView.isNestedScrollingEnabled = false
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.adapter = adapter

        binding.recyclerView.apply {
            clipToPadding = false
            layoutManager = LinearLayoutManager(context)
            setRecycledViewPool(fragment.recyclerView.recycledViewPool)

            addItemDecoration(
                RecyclerViewDivider.with(ThemeManager.getApplication())
                    .color(ThemeManager.getTheme().dividerColor)
                    .size(DimensionUtils.dp(1))
                    .insets(DimensionUtils.dp(12), DimensionUtils.dp(12))
                    .ignoreLast()
                    .build()
            )
        }
    }

    override fun bind(data: Any) {
        card = data as EntityCard
        adapter.setData(card.entities)
        adapter.notifyDataSetChanged()
        // A null or empty card title falls back to a fixed default label.
        binding.setText(
            card.title.orEmpty().run {
                ifEmpty { "相关动态推荐" }
            }
        )
        binding.image.setOnClickListener(this::removeItem)
        binding.executePendingBindings()
    }

    /**
     * Uses the holder's current adapter position. It returns without touching the list when that
     * position is NO_POSITION, as happens while the holder is not bound to an item.
     */
    private fun removeItem(v: View) {
        val position = bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) return
        fragment.dataList.removeAt(position)
    }

    @StabilityInferred(parameters = 0)
    class DataAdapter(
        private val viewHolder: RecommendFeedViewHolder,
        private val superAdapter: EntityListAdapter,
    ) : RecyclerView.Adapter<BindingViewHolder>(), AdapterItemSource {

        private var entities: List<Entity>? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
            return (superAdapter.onCreateViewHolder(parent, viewType) as? BindingViewHolder)!!
        }

        override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
            // Binds each row; Feed rows additionally get their exposure reported through
            // HeadlineStatistic.
            val entity = entities?.get(position)
            holder.bind(entity)
            if (entity is Feed) {
                HeadlineStatistic.report15MinExposure(holder.itemView, entity)
            }
        }

        override fun getItemViewType(position: Int): Int {
            // Expects setData to have supplied a non-null list already; getItemCount reports 0 for
            // null, so no type is requested then.
            return superAdapter.getViewType(entities!![position])
        }

        override fun getItemCount(): Int {
            return entities?.size ?: 0
        }

        override fun getItem(adapterPosition: Int): Any? {
            return entities?.getOrNull(adapterPosition)
        }

        /**
         * Forwards attach and detach events so the inner holders receive their onAttached and
         * onDetached callbacks.
         */
        override fun onViewAttachedToWindow(holder: BindingViewHolder) {
            holder.onAttached()
        }

        override fun onViewDetachedFromWindow(holder: BindingViewHolder) {
            holder.onDetached()
        }

        fun setData(entities: List<Entity>?) {
            this.entities = entities
        }

    }

    companion object {
        val layoutRes = R.layout.item_recommend_feed_card
    }
}
