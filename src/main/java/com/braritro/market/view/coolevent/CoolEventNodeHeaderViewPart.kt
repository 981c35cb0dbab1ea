/*
 * Builds and binds the header of an event detail screen. The view model supplies the Event and the
 * lists derived from it. Four EntityAdapters show sponsor users, sponsor prizes, goods and
 * pictures in RecyclerViews that do not scroll vertically, and clicks open URLs. The prize, goods
 * and picture lists are lazy, but creating the adapters reads them during construction, so
 * viewModel.event must already hold its sponsor prizes by then. initViews attaches item factories,
 * bindData fills sponsorUsers and picUrls and styles the views, and applyWindowInsets sizes the
 * top header from the logo or the status bar.
 */
package com.braritro.market.view.coolevent

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableArrayList
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.model.Entity
import com.braritro.market.model.Event
import com.braritro.market.model.FeedGoods
import com.braritro.market.model.HolderItem
import com.braritro.market.model.User
import com.braritro.market.util.DensityUtils
import com.braritro.market.util.DrawableUtils
import com.braritro.market.widget.expandable.ExpandTextView
import viewutil.MaskHelper
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.ThemeManager
import dimen.DimenUtils
import com.braritro.market.imageloader.ImageLoader
import goods.GoodsHolder
import prize.PrizeHolder
import listadapter.BaseListAdapter
import adapter.EntityItemFactory
import detail.DetailAdapter
import bindings.CoolEventNodeHeaderBinding
import viewpart.BaseViewPart

open class CoolEventNodeHeaderViewPart(
    private val fragment: Fragment,
    val viewModel: CoolEventViewModel
) : BaseViewPart<CoolEventNodeHeaderBinding, Event>() {

    val sponsorUsers = ObservableArrayList<User>()
    /**
     * Throws if the event or its sponsorPrize list is null when first read, which happens during
     * construction through prizeAdapter.
     */
    private val sponsorPrizeList: List<Entity> by lazy { viewModel.event.value?.sponsorPrize!! }
    private val picItems: List<Entity> by lazy { viewModel.getPicItems() }
    val goodsItems: List<Entity> by lazy { viewModel.getGoodsList() }
    protected val fragmentHelper = DetailAdapter(fragment)

    /**
     * Every picture holder built in initViews gets this same list, and bindData refills it in
     * place, so the holders read the current URLs.
     */
    private val picUrls = ArrayList<String>()
    private fun styleExpandText(view: ExpandTextView) = view.run {
        setMaxCollapsedLines(5)
        setTextColor(ThemeManager.getTheme().textColor)
        lineSpacing = 1.4f
    }

    /**
     * Each adapter keeps the list it is given, so later additions to sponsorUsers show up in its
     * items and count.
     */
    private val userAdapter = EntityAdapter(sponsorUsers)
    private val prizeAdapter = EntityAdapter(sponsorPrizeList)
    private val goodsAdapter = EntityAdapter(goodsItems)
    private val picAdapter = EntityAdapter(picItems)
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.report -> {
                // Nothing happens unless the view model allows sign-up. The current action text
                // then picks the target: the first label opens the event's actionUrl, the three
                // list labels open prizeUserUrl, and any other text is ignored.
                if (viewModel.canSignUp()) {
                    when (viewModel.actionText.value) {
                        "立即报名" -> ActionManagerCompat.openUrl(fragment.requireActivity(), viewModel.event.value?.actionUrl, "")
                        "抱歉您未被选中，查看众测名单",
                        "查看众测名单",
                        "恭喜您被选中，查看众测名单" -> ActionManagerCompat.openUrl(
                            context,
                            viewModel.event.value?.prizeUserUrl.toString()
                        )
                    }
                }
            }
            R.id.v8_goods_zhongce_readme -> ActionManagerCompat.openUrl(context, "/page?url=V8_GOODS_ZHONGCE_README")
        }
    }

    companion object {}

    override fun initViews() {
        super.initViews()
        userAdapter.setItems(
            EntityItemFactory.newBuilder(R.layout.item_user)
                .filter { entity -> entity is User }
                .holder { view ->
                    PrizeUserViewHolder(view, fragmentHelper) { user ->
                        sponsorUsers.forEachIndexed { index, u ->
                            if (u.uid == user.uid) {
                                // Replaces every entry whose uid matches the updated user and
                                // refreshes only those rows; with no match, nothing changes.
                                sponsorUsers[index] = user
                                userAdapter.notifyItemChanged(index)
                            }
                        }
                    }
                }
                .build()
        )

        // Only entities whose entityType is sponsorPrize get a prize holder.
        prizeAdapter.setItems(
            EntityItemFactory.newBuilder(R.layout.item_event_prize)
                .filter { entity -> entity is Entity && entity.entityType == "sponsorPrize" }
                .holder { view -> PrizeHolder(view, fragmentHelper) }
                .build()
        )

        // Picture holders get picUrls, so every picture cell reads from the same URL list.
        picAdapter.setItems(
            EntityItemFactory.newBuilder(R.layout.item_cool_event_pic)
                .filter { it is HolderItem }
                .holder { ItemCoolEventViewHolder(picUrls, it, fragmentHelper, null) }
                .build()
        )

        goodsAdapter.setItems(
            EntityItemFactory.newBuilder(R.layout.item_event_goods)
                .filter { it is FeedGoods }
                .holder { GoodsHolder(view = it, fragmentHelper = fragmentHelper) }
                .build()
        )
        setupRecyclerView(binding.sponsorGoodsList, goodsAdapter)
        setupRecyclerView(binding.sponsorUserList, userAdapter)
        setupRecyclerView(binding.sponsorPrizeList, prizeAdapter)
        setupRecyclerView(binding.picList, picAdapter)
    }

    /**
     * The LinearLayoutManager reports canScrollVertically as false, so the list never scrolls
     * vertically on its own.
     */
    private fun setupRecyclerView(recyclerView: RecyclerView, targetAdapter: EntityAdapter) {
        recyclerView.adapter = targetAdapter
        recyclerView.layoutManager = object : LinearLayoutManager(fragment.requireActivity(), VERTICAL, false) {
            override fun canScrollVertically(): Boolean = false
        }
    }

    fun applyWindowInsets(rect: Rect) {
        // The header is left as it is while no event is loaded.
        val event = viewModel.event.value ?: return
        val view = binding.headerView
        if (!event.logo.isNullOrEmpty()) {
            view.layoutParams = view.layoutParams.apply {
                // The height is 0.5625 times the screen width; for example, a width of 1080 gives
                // 607.5 before DimenUtils.toPx converts it.
                val scale = DensityUtils.getScreenWidth(view.context) * 0.5625f
                height = DimenUtils.toPx(scale)
            }
            view.visibility = View.VISIBLE
        } else {
            view.layoutParams = view.layoutParams.apply {
                // Without a logo, the header only spans the status bar plus the top inset, and
                // INVISIBLE keeps that space while hiding its content.
                height = DensityUtils.getStatusBarHeight(view.context) + rect.top
            }
            view.visibility = View.INVISIBLE
        }
    }

    override fun bindData(data: Event) {
        super.bindData(data)
        binding.viewModel = viewModel
        // Appends to the existing list; a null sponsorUser list adds nothing.
        data.sponsorUser?.forEach { sponsorUsers.add(it) }
        picUrls.clear()
        // Maps one entry per picture item so that indexes match picItems. Items that are not pic
        // HolderItems get an empty string, and a pic item with a null string throws.
        picUrls.addAll(picItems.map { if (it.entityType == "pic" && it is HolderItem) it.string!! else "" })
        binding.lifecycleOwner = fragment.requireActivity()
        binding.part = this
        binding.contentRoot.background = ColorDrawable(ThemeManager.getTheme().backgroundColor)
        styleExpandText(binding.eventInstructionsContent)
        styleExpandText(binding.eventInformationContent)
        styleExpandText(binding.eventDescriptionContent)
        binding.maskView.background = DrawableUtils.createDrawable(Color.parseColor("#55000000"), 0)
        // Each backgroundColor change rebuilds the header drawable from the view model and ignores
        // the emitted value; the observer follows the fragment's lifecycle.
        viewModel.backgroundColor.observe(fragment) {
            binding.headerBackground.background = viewModel.getBackgroundDrawable()
        }
        binding.maskView.apply(MaskHelper::applyMask)
        ImageLoader.with(fragment)
            .load(data.logo)
            .into(binding.logoImage)
        // Applies pending binding changes now instead of on the next frame.
        binding.executePendingBindings()
    }

    override fun createBinding(inflater: LayoutInflater, viewGroup: ViewGroup?): CoolEventNodeHeaderBinding =
        DataBindingUtil.inflate(inflater, R.layout.cool_event_node_header, viewGroup, false)

    class EntityAdapter(private val items: List<Entity>) : BaseListAdapter() {
        // Indexes straight into the held list, so position must be below items.size.
        override fun getItem(position: Int): Any = items[position]

        override fun getItemCount(): Int = items.size
    }
}
