/*
 * Renders a search-page card holding a ranked hot list. The outer holder fills the header, footer,
 * "more" link and card width from an EntityCard, then hands the card to a nested RecyclerView
 * adapter. That adapter splits entries into user rows and ranked rows by entity type. It finds the
 * first and last entries carrying a custom listStyleText and ranks the rest, so the top three get
 * red, orange and yellow badges. Each ranked row receives a HotCardItem, which DataViewHolder
 * draws and uses on click to open the entry's URL or search for its title.
 */
package com.braritro.market.viewholder

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.braritro.market.R
import com.braritro.market.databinding.ItemHotSearchListBinding
import com.braritro.market.databinding.SearchListBinding
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.extend.getExtraInt
import com.braritro.market.extend.getExtraString
import com.braritro.market.extend.getAdapterEntity
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.AdAnalytics
import com.braritro.market.model.Card
import com.braritro.market.model.Entity
import com.braritro.market.model.EntityCard
import com.braritro.market.model.Product
import com.braritro.market.model.Topic
import com.braritro.market.ThemeManager
import com.braritro.market.util.ResourceUtils
import com.braritro.market.view.cardlist.CardPresenter
import com.braritro.market.view.product.TypefaceUtils
import com.braritro.market.view.search.SuperSearchActivity

import adapter.AdapterItemSource

/**
 * Outer card holder; the presenter is used only by the nested adapter, which passes it to user
 * rows.
 */
@StabilityInferred(parameters = 0)
class SearchHotListViewHolder(
    itemView: View,
    component: DataBindingComponent,
    itemActionHandler: OnItemClickListener?,
    private val presenter: CardPresenter
) : BindingViewHolder(itemView, component, itemActionHandler) {
    companion object {
        /**
         * Top and bottom padding of the inner list, passed to DimensionUtils.dp in init.
         */
        const val padding = 8

        @JvmStatic
        private fun openCardUrl(holder: SearchHotListViewHolder, `object`: Any, view: View) {
            val context = holder.context
            val card = `object` as EntityCard
            ActionManagerCompat.openUrl(context, card.url ?: "", card.getTitle())
        }
    }

    private lateinit var card: Card<Entity>
    /**
     * This cast holds only if the holder was inflated from the search list layout; any other
     * binding throws ClassCastException.
     */
    private val binding: SearchListBinding = getBinding() as SearchListBinding
    private val adapter: DataAdapter

    /**
     * Layout manager, padding and adapter are set once per holder; bindData only swaps the
     * adapter's data.
     */
    init {
        binding.recyclerView.setLayoutManager(LinearLayoutManager(context))
        binding.recyclerView.setPadding(
            0, DimensionUtils.dp(padding), 0,
            DimensionUtils.dp(padding)
        )
        adapter = DataAdapter(component, presenter)
        binding.recyclerView.adapter = adapter
    }

    override fun bindData(data: Any?) {
        val card = data as EntityCard
        this.card = card

        binding.text = this.card.pic
        // Must run before notifyDataSetChanged below, since setEntityCard recomputes the styled
        // indices the adapter ranks with.
        adapter.setEntityCard(card)

        binding.footerView.text = card.title

        val hasUrl = !card.url.isNullOrBlank()
        // The "more" link is hidden when the card URL is null, empty or whitespace only.
        binding.moreView.visibility = if (hasUrl) View.VISIBLE else View.GONE

        // A null or empty subtitle falls back to the fixed heading text.
        binding.titleView.text = card.getSubTitle().orEmpty().ifEmpty { "完整榜单" }

        binding.moreView.setOnClickListener { view -> openCardUrl(this, data, view) }

        // An extra_width of -1 is kept as the raw layout width, which equals
        // ViewGroup.LayoutParams.MATCH_PARENT. A value from 0 up to, but not including, dp(250)
        // adds dp(extraWidth), so 20 gives dp(250) + dp(20). Any other value, such as -5, leaves
        // dp(250).
        val extraWidth: Int = (data as Entity).getExtraInt("extra_width", 0)
        var width: Int = DimensionUtils.dp(250)
        if (extraWidth == -1) {
            width = -1
        } else if (extraWidth >= 0 && extraWidth < width) {
            width += DimensionUtils.dp(extraWidth)
        }
        // The cast requires margin-capable layout params from the parent; the params are set back
        // so the new width takes effect.
        var params: ViewGroup.MarginLayoutParams = binding.getRoot()
            .getLayoutParams() as ViewGroup.MarginLayoutParams
        params.width = width
        binding.getRoot().setLayoutParams(params)

        // A full refresh is used because the whole entity list and its styled indices may have
        // changed.
        binding.recyclerView.adapter!!.notifyDataSetChanged()
        binding.executePendingBindings()
    }

    /**
     * View types are layout resource IDs, so onCreateViewHolder inflates the view type directly.
     */
    @StabilityInferred(parameters = 0)
    class DataAdapter(
        private val component: DataBindingComponent,
        private val presenter: CardPresenter
    ) : RecyclerView.Adapter<BindingViewHolder>(), AdapterItemSource {
        /**
         * Set only by setEntityCard, which must run before the adapter is queried; an earlier read
         * throws UninitializedPropertyAccessException.
         */
        private lateinit var entities: List<Entity>

        private var entityCard: Entity? = null
        /**
         * Zero is a fully transparent color; DataViewHolder treats zero as no badge color.
         */
        private var defaultColor: Int = 0
        private val redColor = Color.parseColor("#F44336")
        private val orangeColor = Color.parseColor("#F57C00")
        private val yellowColor = Color.parseColor("#FFC107")
        private val purpleColor = Color.parseColor("#9C27B0")
        private val greenColor = Color.parseColor("#7BCC29")
        /**
         * These hold the positions of the first and last entries with a non-empty listStyleText,
         * or -1 when there is none; lastStyledIndex is also -1 when only one such entry exists.
         */
        private var firstStyledIndex: Int = -1
        private var lastStyledIndex: Int = -1

        override fun getItem(position: Int): Any? {
            // Returns null for an out-of-range position instead of throwing.
            return entities.getOrNull(position)
        }

        override fun getItemCount(): Int {
            return entities.size
        }

        override fun getItemViewType(position: Int): Int {
            // Only entityType "user" gets the user row; every other type uses the ranked row.
            return if (entities[position].entityType == "user")
                R.layout.item_hot_search_user
            else
                R.layout.item_hot_search_list
        }

        override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
            val entity: Entity = this.entities[position]
            // User rows bind the raw entity and take no rank or color.
            if (holder.getItemViewType() == R.layout.item_hot_search_user) {
                holder.bindTo(entity)
            } else {
                // Rank among the entries that have no custom list style
                val list: MutableList<Entity> = ArrayList(this.entities)
                // The larger index is removed first, so firstStyledIndex still points at the same
                // entry. User entries stay in the list and take rank slots.
                if (this.lastStyledIndex >= 0) {
                    val removed: Entity = list.removeAt(this.lastStyledIndex)
                }
                if (this.firstStyledIndex >= 0) {
                    list.removeAt(this.firstStyledIndex)
                }
                // Styled entries themselves get -1 here, and equal entries share the rank of the
                // first match. For [A styled, B, C, D, E styled], the list becomes [B, C, D],
                // which gives ranks 0, 1 and 2 with red, orange and yellow.
                val index: Int = list.indexOf(entity)
                var color: Int
                // Styled entries use their own listStyleBackgroundColor. When that value can't be
                // parsed, Color.parseColor throws, and runCatching turns the failure into the
                // purple or green fallback.
                if (position == this.firstStyledIndex) {
                    color = runCatching {
                        Color.parseColor(
                            entity.getExtraString("listStyleBackgroundColor",
                                ""
                            )
                        )
                    }.getOrNull() ?: purpleColor
                } else if (position == this.lastStyledIndex) {
                    color = runCatching {
                        Color.parseColor(
                            entity.getExtraString("listStyleBackgroundColor",
                                ""
                            )
                        )
                    }.getOrNull() ?: greenColor
                } else if (index == 0) color = this.redColor
                else if (index == 1) color = this.orangeColor
                else if (index == 2) color = this.yellowColor
                else color = this.defaultColor
                // The badge text is listStyleText when it is set, otherwise the 1-based rank, e.g.
                // "1" for index 0.
                holder.bindData(
                    SearchHotListViewHolder.HotCardItem(
                        entity,
                        entity.getExtraString("listStyleText",
                            java.lang.String.valueOf(index + 1)
                        ),
                        color,
                        entity.getExtraString("extra_hot_num_txt",
                            ""
                        )
                    )
                )
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
            val inflater: LayoutInflater = LayoutInflater.from(parent.context)
            val view: View = inflater.inflate(viewType, parent, false)
            // DataViewHolder gets the list current at creation; a later setEntityCard assigns a
            // new list rather than changing that one.
            if (viewType == R.layout.item_hot_search_user) {
                return HotSearchUserViewHolder(view, component, presenter)
            }
            return DataViewHolder(view, component, this.entities)
        }

        fun setEntityCard(entity: EntityCard) {
            this.entityCard = entity
            // A null entity list becomes empty, giving zero items.
            this.entities = entity.entities.orEmpty()

            firstStyledIndex = entities.indexOfFirst { it.getExtraString("listStyleText", "").isNotEmpty() }
            lastStyledIndex = entities.indexOfLast { it.getExtraString("listStyleText", "").isNotEmpty() }
            // With a single styled entry, e.g. at index 2, first and last would both be 2.
            // Clearing last gives that entry the purple fallback and removes it from the ranking
            // only once.
            if (firstStyledIndex >= 0 && firstStyledIndex == lastStyledIndex) lastStyledIndex = -1
        }
    }

    @StabilityInferred(parameters = 0)
    class DataViewHolder(
        itemView: View,
        component: DataBindingComponent,
        private val entities: List<Entity>
    ) : BindingViewHolder(itemView, component) {
        companion object

        private val binding: ItemHotSearchListBinding
        /**
         * Assigned in bindData and read by onClick, so a click must come after binding.
         */
        private lateinit var entity: Entity


        init {
            binding = getBinding() as ItemHotSearchListBinding
            // The holder itself is the click listener, so clicks are routed to onClick below.
            binding.itemLayout.setOnClickListener(this)
            binding.contentText.setTypeface(TypefaceUtils.getTypeface(getContext()))
        }

        override fun onClick(view: View) {
            super.onClick(view)
            if (view.getId() == R.id.item_layout) {
                // Analytics uses the entity the adapter reports for this position, while
                // navigation uses the bound entity.
                val itemEntity: Entity? = getAdapterEntity()
                AdAnalytics.trackClick(itemEntity?.title ?: "")
                // A non-empty URL takes priority and returns early; only otherwise is a search
                // started.
                if (!TextUtils.isEmpty(this.entity.getUrl())) {
                    ActionManagerCompat.openUrl(
                        getContext(),
                        this.entity.getUrl(),
                        this.entity.title,
                        this.entity.subTitle
                    )
                    return
                }
                (getContext() as SuperSearchActivity).openSearch(this.entity.getTitle()!!)
            }
        }

        override fun bindData(data: Any?) {
            val item: HotCardItem = data as HotCardItem
            this.entity = item.data

            binding.contentText.setText(item.indexText)

            // Any non-zero badge color gets white text, while uncolored badges get black text by
            // day and white text in night mode.
            val dark: Boolean = item.indexBgColor != 0 || ThemeManager.getInstance().isNightMode
            binding.contentText.setTextColor(
                if (dark) ResourceUtils.getColor(
                    this.context,
                    R.color.white
                ) else ResourceUtils.getColor(context, R.color.black)
            )
            binding.contentText.setBackground(ColorDrawable(item.indexBgColor))

            val rankText = binding.rankText
            // Explicit hot text from the card extra comes first. Otherwise Product and Topic
            // supply their hotNumText, and other entity types show nothing.
            rankText.setText(
                if (item.hotExtraText.isNotEmpty()) item.hotExtraText
                else if (this.entity is Product) (this.entity as Product).hotNumText
                else if (this.entity is Topic) (this.entity as Topic).hotNumText
                else ""
            )
            rankText.setTextColor(
                ResourceUtils.getColor(
                    rankText.getContext(),
                    R.color.black_primary
                )
            )

            binding.badgeText.text = this.entity.title

            val digitsOnly = TextUtils.isDigitsOnly(item.indexText)
            // Numeric rank badges use 12sp text and custom labels use 11sp.
            binding.contentText.setTextSize(if (digitsOnly) 12f else 11f)

            // Flushes pending bindings before setRankIcon sets rankText's drawables directly.
            binding.executePendingBindings()

            setRankIcon(this.entity)
        }

        fun setRankIcon(entity: Entity) {
            // Entries of type brandRank get one icon, and all other entries get the other.
            val resId = if (entity.entityType == "brandRank")
                R.drawable.ic_circle_smart
            else
                R.drawable.ic_comment_like

            // mutate keeps this tint from affecting other users of the same drawable resource.
            val drawable = ResourceUtils.getDrawable(context, resId).mutate()
            drawable.setTint(ResourceUtils.getColor(context, R.color.black_primary))
            drawable.setBounds(0, 0, DimensionUtils.dp(12), DimensionUtils.dp(12))

            val layerDrawable = LayerDrawable(arrayOf(drawable))
            // The right inset of 1, with bounds one unit wider than the icon, leaves a gap before
            // the text; setCompoundDrawables uses these bounds as given.
            layerDrawable.setLayerInset(0, 0, 0, DimensionUtils.dp(1), 0)
            layerDrawable.setBounds(0, 0, DimensionUtils.dp(13), DimensionUtils.dp(12))

            binding.rankText.setCompoundDrawables(layerDrawable, null, null, null)
        }
    }

    /**
     * Carries data from DataAdapter.onBindViewHolder to DataViewHolder.bindData; an indexBgColor
     * of zero means no badge color.
     */
    @StabilityInferred(parameters = 0)
    data class HotCardItem(
        val data: Entity,
        val indexText: String,
        val indexBgColor: Int,
        val hotExtraText: String
    )
}
