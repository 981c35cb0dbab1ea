/*
 * Sets up a horizontally scrolling card: it picks a layout for each child item, styles the card
 * title and background image, and builds child holders whose colors follow the same rule. hasPic
 * is state shared with the child holders. bindData sets it before calling super.bindData, and the
 * anonymous child holders read it when they bind. When isHighlighted() or hasPic is true, the card
 * uses white text over a loaded picture; otherwise it uses theme colors and hides the image.
 * setupRecyclerView installs the horizontal LinearLayoutManager that bindData later tunes for
 * prefetch.
 */
package com.braritro.market.viewholder

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingComponent
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.binding.ContextBindingComponent
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.databinding.ItemTitleViewBinding
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.model.EntityCard
import com.braritro.market.model.ServiceApp
import com.braritro.market.util.ResourceUtils
import com.braritro.market.view.cardlist.divider.CardDividerConfig

internal class SmallScrollCardViewHolderCallback constructor(private val bindingComponent: DataBindingComponent) :
    TitleRecycleViewCardViewHolder.CardViewHolderCallback() {
    /**
     * Holds the value for the card bound most recently, so each card bind overwrites it for every
     * child holder made by this callback.
     */
    private var hasPic = false
    private var highlighted = false

    override fun getItemViewType(item: Any): Int {
        // A ServiceApp whose entityTemplate is "apkEvent" gets the event layout; any other item,
        // including a ServiceApp with another template, gets the small scroll card layout. The
        // layout id doubles as the view type that createViewHolder inflates.
        return if (item is ServiceApp && item.entityTemplate == "apkEvent") {
            R.layout.item_app_event_horizon_child
        } else {
            R.layout.item_small_scroll_card
        }
    }

    override fun bindData(holder: TitleRecycleViewCardViewHolder, data: Any) {
        // Throws ClassCastException if data is not an EntityCard.
        val card: EntityCard = data as EntityCard
        // TextUtils.isEmpty treats both null and "" as empty, so either value means no picture.
        hasPic = !TextUtils.isEmpty(card.getPic())
        super.bindData(holder, data)
        val layoutManager: RecyclerView.LayoutManager? = holder.getRecyclerView().getLayoutManager()
        if (layoutManager is LinearLayoutManager) {
            // Applies only when the layout manager is a LinearLayoutManager, which
            // setupRecyclerView installs.
            layoutManager.setInitialPrefetchItemCount(4)
        }
        if (isHighlighted() || hasPic) {
            val titleBinding: ItemTitleViewBinding =
                holder.getTitleViewHolder().getDataBinding() as ItemTitleViewBinding
            titleBinding.title.setTextColor(Color.WHITE)
            holder.getImageView().setVisibility(View.VISIBLE)
            val component: DataBindingComponent = bindingComponent
            // If the component is neither kind, no picture is loaded, although the image view is
            // still made visible.
            if (component is FragmentBindingComponent) {
                val fragment: Fragment? = (component as FragmentBindingComponent).getFragment()
                ThemeManager.getFragmentImageLoader().loadImage(fragment, card.getPic(), holder.getImageView())
            } else if (component is ContextBindingComponent) {
                val context: Context? = (component as ContextBindingComponent).getContext()
                ThemeManager.getContextImageLoader().loadImage(context, card.getPic(), holder.getImageView())
            }
        } else {
            val titleBinding: ItemTitleViewBinding =
                holder.getTitleViewHolder().getDataBinding() as ItemTitleViewBinding
            // Holders are recycled, so this branch resets both the title color and the image
            // visibility; otherwise a holder last used for a picture card would keep white text
            // and its old image.
            titleBinding.title.setTextColor(ThemeManager.getAppTheme().getTextColor())
            holder.getImageView().setVisibility(View.GONE)
        }
    }

    override fun createViewHolder(
        holder: TitleRecycleViewCardViewHolder,
        parent: ViewGroup,
        viewType: Int
    ): BindingViewHolder {
        // viewType is the layout id from getItemViewType, so it is inflated directly; attachToRoot
        // is false because RecyclerView attaches the view itself.
        val view: View = LayoutInflater.from(parent.getContext()).inflate(viewType,
            parent, false)
        return if (viewType == R.layout.item_app_event_horizon_child) {
            AppEventHorizonChildViewHolder(view, holder.getComponent())
        } else object : SmallScrollCardItemViewHolder(view, holder.getComponent()) {
            override fun bindData(data: Any?) {
                setupTitleLayout(holder.getTitleLayout())
                setupHolderTitle(holder)
                super.bindData(data)
                val iconColor: Int
                // Reads the hasPic set by the card's bindData, so child text matches the card
                // title: white text over a picture, theme colors otherwise.
                if (isHighlighted() || hasPic) {
                    itemBinding.titleView.setTextColor(Color.WHITE)
                    itemBinding.subtitleView.setTextColor(Color.WHITE)
                    iconColor = ResourceUtils.resolveThemeColor(
                        context,
                        R.attr.colorForegroundSecondary
                    )
                    itemBinding.countView.setTextColor(iconColor)
                    itemBinding.iconView.setImageTintList(ColorStateList.valueOf(iconColor))
                } else {
                    itemBinding.titleView.setTextColor(ThemeManager.getAppTheme().getTextColor())
                    itemBinding.subtitleView.setTextColor(ThemeManager.getAppTheme().getTextColor())
                    iconColor = ThemeManager.getAppTheme().getIconColor()
                    itemBinding.countView.setTextColor(iconColor)
                    itemBinding.iconView.setImageTintList(ColorStateList.valueOf(iconColor))
                }
            }
        }
    }

    override fun setupRecyclerView(holder: TitleRecycleViewCardViewHolder) {
        // With clipping off, children can scroll through the side padding set below, so the first
        // and last items start inset by CardDividerConfig.getSpacing() but still scroll to the
        // edges.
        holder.getRecyclerView().setClipToPadding(false)
        holder.getRecyclerView()
            .setLayoutManager(LinearLayoutManager(holder.getContext(), RecyclerView.HORIZONTAL, false))
        // The cast assumes the parent gives margin layout params; any other kind throws
        // ClassCastException.
        var params: ViewGroup.MarginLayoutParams =
            holder.getRecyclerView().getLayoutParams() as ViewGroup.MarginLayoutParams
        // Adds 6dp above and below the row, converted to pixels.
        params.topMargin = DimensionUtils.dpToPx(6)
        params.bottomMargin = DimensionUtils.dpToPx(6)
        holder.getRecyclerView().setLayoutParams(params)
        holder.getRecyclerView().setPadding(
            CardDividerConfig.getSpacing(),
            holder.getRecyclerView().getPaddingTop(),
            CardDividerConfig.getSpacing(),
            holder.getRecyclerView().getPaddingBottom()
        )
    }

    fun isHighlighted(): Boolean {
        return highlighted
    }
}
