/*
 * Shows a Goods entity inside a card, with a reward-ad row underneath. The constructor styles the
 * child row, moves contentLayout into the card and builds one AdCallback that lives as long as the
 * holder. bind casts the data to Entity and then to Goods, fills the mall name, title, picture and
 * badge, and wires taps according to feedMode. Ad state is looked up in
 * entityAdHelper.eventReporter by the current entity's ad id. Because entity is lateinit, ad
 * callbacks and the bottom-row tap only work after the first bind.
 */
package com.braritro.market.view.goods

import android.graphics.drawable.GradientDrawable
import android.view.View

import androidx.core.graphics.ColorUtils
import androidx.databinding.DataBindingComponent

import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.ItemGoodsFeeduiBinding
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.extend.setPaddings
import com.braritro.market.extend.getIntExtra
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.AppSettings
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.model.Entity
import com.braritro.market.model.Goods
import com.braritro.market.util.ResourceUtils
import com.braritro.market.view.ad.AdCallback
import com.braritro.market.view.ad.AdUtils
import com.braritro.market.view.ad.EntityAdHelper
import com.braritro.market.viewholder.BindingViewHolder
import com.braritro.market.widget.ToastUtils2

class GoodsFeedUIViewHolder(
        view: View,
        component: DataBindingComponent,
        private val entityAdHelper: EntityAdHelper
) : BindingViewHolder(view, component) {

    companion object {

        /**
         * Records the click under the entity id, or an empty id when it is null, together with the
         * holder's current adapter position.
         */
        private fun onAdItemClick(holder: GoodsFeedUIViewHolder, any: Any, view: View) {
            val entity = any as Entity
            holder.entityAdHelper.recordClick(entity.entityId ?: "", holder.adapterPosition)
        }

        private fun onMallClick(holder: GoodsFeedUIViewHolder, goods: Goods, view: View) {
            ActionManagerCompat.goMall(holder.context, goods)
        }

        private fun onGoodsClick(holder: GoodsFeedUIViewHolder, goods: Goods, view: View) {
            ActionManagerCompat.goMall(holder.context, goods)
        }

        /**
         * Logs the click statistic, then asks eventReporter to show the ad described by the bound
         * entity's type, id and source, and reports the result to adListener.
         */
        private fun onWatchVideoClick(holder: GoodsFeedUIViewHolder, view: View) {
            StatisticHelper.getInstance().callClick("看视频免广告")
            val adType = AdUtils.getAdType(holder.entity)
            val adId = AdUtils.getAdId(holder.entity)
            val adSource = AdUtils.getAdSource(holder.entity)
            holder.entityAdHelper.eventReporter.showAd(holder.context, adType, adId, adSource, callback = holder.adListener)
        }

        /**
         * Records the click, and then opens the reward ad only when the entity's
         * rewardVideoVisible extra yields 1.
         */
        private fun onAdViewClick(holder: GoodsFeedUIViewHolder, view: View) {
            holder.entityAdHelper.recordClick(holder.entity.entityId ?: "", holder.adapterPosition)
            if (holder.entity.getIntExtra("rewardVideoVisible", 1) == 1) {
                holder.entityAdHelper.showRewardAd(holder.context, holder.entity) { onRewardFinished() }
            }
        }

        private fun onRewardFinished() {
        }

    }

    /**
     * Assigned only in bind, so reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var entity: Entity
    private val binding: ItemGoodsFeeduiBinding = super.getBinding() as ItemGoodsFeeduiBinding
    /**
     * Created once in init and reused on every rebind, so each callback reads whichever entity was
     * bound most recently.
     */
    private val adListener: AdCallback

    init {
        binding.childBinding.iconView.setImageResource(R.drawable.ic_cool_coin)
        binding.childBinding.actionView.text = "立即查看"
        binding.childBinding.root.background = GradientDrawable().apply {
            gradientType = GradientDrawable.LINEAR_GRADIENT
            setColor(ResourceUtils.getAttrColor(context, R.attr.alpha_primary_background))
        }
        binding.childBinding.root.setPaddings(vertical = DimensionUtils.dp(3))
        binding.childBinding.iconView.setPaddings(vertical = DimensionUtils.dp(2))
        // Set once here because the handler reads the bound entity at tap time rather than
        // capturing it.
        binding.bottomLayout.setOnClickListener { onWatchVideoClick(this, it) }
        // Clearing the card first detaches contentLayout if it is already in the card, because
        // addView rejects a view that still has a parent.
        binding.cardView.removeAllViews()
        binding.cardView.addView(binding.contentLayout)
        adListener = object : AdCallback {
            // Refreshes the indicator, then preloads another ad under the same id.
            override fun onAdLoaded(data: Any?) {
                updateAdVisibility()
                entityAdHelper.eventReporter.preloadAd(context, AdUtils.getAdId(entity))
            }

            override fun onAdUpdated() {
                updateAdVisibility()
            }

            override fun onAdFailed(e: Throwable) {
                updateAdVisibility()
                ToastUtils2.showError(context, e)
            }
        }
    }

    override fun bind(data: Any?) {
        entity = data as Entity
        binding.firstImageView.setOnClickListener { onAdItemClick(this, data, it) }
        binding.titleView.setBackgroundColor(if (ThemeManager.getInstance().isDarkMode) -0xd7d7d8 else 0x21757575)
        // Uses the accent color at alpha 25 out of 255, which is roughly 10% opacity.
        binding.bottomLayout.setBackgroundColor(ColorUtils.setAlphaComponent(ThemeManager.getInstance().accentColor, 25))
        // The row is shown only when the extra yields 1, and 0 is passed as the fallback.
        binding.bottomLayout.visibility = if (entity.getIntExtra("rewardVideoVisibleInLayout", 0) == 1) View.VISIBLE else View.GONE
        // Throws ClassCastException unless the entity is also a Goods.
        data as Goods
        binding.badgeTextView.text = data.mallName
        binding.priceView.text = data.title
        ThemeManager.getImageLoader().loadImage(context, data.goodsPic, binding.secondImageView, R.drawable.ic_place_holder_drawable)
        // One mall name maps to the first icon, two names share the second icon, and any other
        // value, including null, falls through to the third.
        binding.badgeImageView.setImageResource(when (data.mallName) {
            "京东" -> R.drawable.ic_jingdong
            "天猫", "淘宝" -> R.drawable.ic_taobao
            else -> R.drawable.ic_pdd
        })
        // In feedMode 1, only the second image and the child row open the mall. In every other
        // mode, the whole content layout does.
        if (AppSettings.getInstance().feedMode == 1) {
            arrayOf(binding.secondImageView, binding.childBinding.root).forEach { it.setOnClickListener { onMallClick(this, data, it) } }
        } else {
            binding.contentLayout.setOnClickListener { onGoodsClick(this, data, it) }
        }
        binding.firstImageView.setOnClickListener { onAdViewClick(this, it) }
    }

    /**
     * Exactly one of the two views is visible at any time: the third image when the ad is loaded,
     * the progress bar otherwise.
     */
    private fun updateAdVisibility() {
        val isLoaded = entityAdHelper.eventReporter.isLoaded(AdUtils.getAdId(entity))
        binding.thirdImageView.visibility = if (isLoaded) View.VISIBLE else View.GONE
        binding.progressBar.visibility = if (isLoaded) View.GONE else View.VISIBLE
    }


}
