/*
 * Binds a Feed holding second-hand listing data into an ItemSecondHandSearchBinding row and routes
 * its clicks. bindData stores the feed on the binding and fills the sold marks, source logo and
 * text, price label and title. It then sets the holder as handler, runs pending bindings,
 * registers a long-click menu and reports an exposure. onClick reads the feed back from the
 * binding, so clicks do nothing until bindData has run.
 */
package com.braritro.market.view.sencondhand

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.databinding.ItemSecondHandSearchBinding
import com.braritro.market.extend.getSecondHandLabel
import com.braritro.market.extend.showFeedMenu
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.Feed
import com.braritro.market.util.DensityUtils
import com.braritro.market.util.ResourceUtils
import com.braritro.market.util.uri.FeedUriFactory
import com.braritro.market.view.product.TypefaceUtils
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.OnItemClickListener

@StabilityInferred(parameters = 0)
class ItemSecondHandSearchViewHolder(
    itemView: View,
    component: DataBindingComponent,
    onItemClick: OnItemClickListener?,
) : GenericBindHolder<ItemSecondHandSearchBinding, Feed>(itemView, component, onItemClick) {

    companion object {
        /**
         * Always returns true, so the long press counts as consumed; view is unused and the menu
         * opens with the holder's context.
         */
        private fun onFeedLongClick(
            feed: Feed,
            holder: ItemSecondHandSearchViewHolder,
            view: View,
        ): Boolean {
            val itemContext = holder.context
            showFeedMenu(feed, itemContext)
            return true
        }
    }

    init {
        binding.titleText.typeface = TypefaceUtils.getTypeface(context)
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        // A click that arrives before any feed is bound stops here, after super.onClick has
        // already run.
        val feed = binding.feed ?: return
        // Only the item and author views have actions; a null view or any other id falls through
        // to Unit.
        when (view?.id) {
            R.id.item_view -> {
                ActionManagerCompat.openUri(context, FeedUriFactory.instance.toUri(feed))
            }
            R.id.author_view -> {
                UserActionHelper.openUserProfile(context, feed.uid)
            }
            else -> Unit
        }
    }

    override fun bindData(feed: Feed) {
        binding.feed = feed

        // TextUtils.isEmpty is true for null or empty, so the title hides in both cases, even when
        // secondHandInfo is null.
        binding.messageTitleText.isGone = TextUtils.isEmpty(feed.messageTitle)

        val secondHandInfo = feed.secondHandInfo
        // With no secondHandInfo, the badges, price, source and title text are not touched and
        // keep whatever this call found on them.
        if (secondHandInfo != null) {
            binding.soldBadge.isVisible = secondHandInfo.isSelled
            binding.soldStamp.isVisible = secondHandInfo.isSelled
            binding.feed = feed

            val label = getSecondHandLabel(secondHandInfo)
            binding.price = label

            // The checks run in order, so the first flag that is set wins; ic_market_phone is used
            // when none is set.
            val logoRes = if (secondHandInfo.isXianyu) {
                R.mipmap.second_hand_logo_xianyu
            } else if (secondHandInfo.isZhuanzhuan) {
                R.mipmap.second_hand_logo_zhuanzhuan
            } else if (secondHandInfo.isJiaoYiMao) {
                R.drawable.second_hand_jiao_yi_mao
            } else {
                R.drawable.ic_market_phone
            }
            binding.sourceIcon.setImageResource(logoRes)
            // A null or empty source shows a fixed fallback string instead.
            binding.sourceText.text = if (TextUtils.isEmpty(secondHandInfo.source)) {
                "\u65e0\u94fe\u63a5"
            } else {
                secondHandInfo.source
            }

            // storeType 2 gets the plain title, a hidden storeTypeText and a colorAccent
            // background; any other value gets the padded title and textColorAccent.
            val extProxy = secondHandInfo.storeType == 2
            val itemTitleText = if (extProxy) {
                feed.messageTitle
            } else {
                // A transparent 38dp span leaves room before the title
                val placeholder = "[SecondHand]"
                val ssb = SpannableStringBuilder(placeholder)
                val image = ColorDrawable(Color.TRANSPARENT).apply {
                    // The height is zero, so the transparent drawable only reserves width and
                    // draws nothing visible.
                    setBounds(0, 0, DensityUtils.dpToPx(context, 38F), 0)
                }
                val imageSpan = ImageSpan(image, placeholder)
                // The span covers the whole placeholder, so its characters render as the blank
                // drawable and the real title is appended after them.
                ssb.setSpan(imageSpan, 0, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ssb.append(feed.messageTitle)
            }
            binding.messageTitleText.text = itemTitleText

            binding.storeTypeText.isGone = extProxy
            binding.storeTypeText.text = secondHandInfo.storeTypeText
            val proxyColor = ResourceUtils.getColor(context, R.color.colorAccent)
            val normalColor = ResourceUtils.getColor(context, R.color.textColorAccent)
            val color = if (extProxy) proxyColor else normalColor
            val drawable = ColorDrawable(color)
            binding.storeTypeText.background = drawable

            // The price row hides when priceShowText is null or empty or isFaceDeal is true;
            // priceShowText "100" with isFaceDeal false shows it.
            val isOPT = TextUtils.isEmpty(secondHandInfo.priceShowText) || secondHandInfo.isFaceDeal
            binding.priceLayout.isVisible = !isOPT
        }

        // Pending bindings run right after the feed and handler are set, so bound expressions
        // apply them now rather than on a later frame.
        binding.handler = this
        binding.executePendingBindings()

        // Each bind replaces the previous listener, so the menu targets the feed bound most
        // recently.
        binding.contentLayout.setOnLongClickListener {
            onFeedLongClick(feed, this, it)
        }

        // This is called on every bind, including a repeat bind of the same feed.
        StatisticHelper.instance.trackExposure(
            binding.root, feed.feedTypeName, feed.extraFromApi
        )
    }

}
