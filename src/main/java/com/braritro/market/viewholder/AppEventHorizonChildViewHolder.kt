/*
 * Binds one ServiceApp event card in a horizontal list and handles its clicks and bus events.
 * bindData stores the card, fills the time and type texts from its event, and colors the top
 * divider with the theme's highlight or divider color. It then shifts the bottom divider sideways
 * by whether the neighbouring adapter items are apkEvent cards, waiting until the view is attached
 * if it is not yet. Clicks on the root or the action button go to an AppCardViewHolder for the
 * same card and are then recorded as a card click.
 */
package com.braritro.market.viewholder

import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.DataBindingComponent
import com.braritro.market.ThemeManager
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.databinding.ItemAppEventHorizonChildBinding
import com.braritro.market.extend.adapterItemSource
import com.braritro.market.extend.dpToPxFloat
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.model.Entity
import com.braritro.market.model.ServiceApp
import com.braritro.market.util.CardEventTarget
import com.braritro.market.view.base.BaseFragment
import event.BusEvent

@StabilityInferred(parameters = 0)
class AppEventHorizonChildViewHolder(
    itemView: View,
    comp: DataBindingComponent
) : StateViewHolder(itemView, comp, null), CardEventTarget  {
    /**
     * The cast throws if this holder is built for a different layout.
     */
    private val binding = super.createBinding() as ItemAppEventHorizonChildBinding
    /**
     * Set only by bindData; onClick, handleEvent and getEntity all read it, so calling them before
     * the first bind throws.
     */
    private lateinit var card: ServiceApp

    private fun isApkEvent(obj: Any?): Boolean {
        return obj is ServiceApp && obj.entityTemplate == "apkEvent"
    }

    override fun onClick(view: View) {
        AppCardViewHolder(context, card).onClick(view)
        StatisticHelper.getInstance().trackCardClick(
            bindingComponent().run { if(this is FragmentBindingComponent) fragment else null}.run {
                if(this is BaseFragment) pageName else null
            },
            card, 0, card
        )
    }

    override fun handleEvent(event: BusEvent?): Boolean {
        return handleCardEvent(event, card)
    }

    override fun getEntity(): Entity? {
        return card
    }

    override fun bindData(data: Any?) {
        card = data as ServiceApp

        binding.app = card

        // When the card has no event, both texts become empty and the divider gets the normal
        // divider color.
        card.event.run {
            binding.appNameText.text = this?.beginTime ?: ""
            binding.descriptionText.text = this?.typeName ?: ""
            val currentTheme = ThemeManager.getCurrentTheme()
            binding.topDivider.setBackgroundColor(if (this?.highlight == 1) currentTheme.highlightColor else currentTheme.dividerColor)
        }
        binding.executePendingBindings()

        // The neighbour lookup reads adapterPosition and the adapter's item source, so it runs now
        // only when attached and otherwise waits for attachment. Example: a non-apkEvent before
        // and an apkEvent after gives a 48dp shift; any other pair gives 0.
        if (itemView.isAttachedToWindow) {
            binding.bottomDivider.translationX = adapterItemSource?.run {
                // runCatching turns a failed lookup, such as position -1 for the first item, into
                // null, which counts as not an apkEvent.
                val beforeIsApk = isApkEvent(runCatching { getItem(adapterPosition - 1) }.getOrNull())
                val afterIsApk = isApkEvent(runCatching { getItem(adapterPosition + 1) }.getOrNull())
                if (!beforeIsApk && afterIsApk) 48.dpToPxFloat() else 0f
            } ?: 0f
        } else {
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view: View) {
                    // Removes itself on the first attach, so each listener computes the offset at
                    // most once.
                    itemView.removeOnAttachStateChangeListener(this)
                    binding.bottomDivider.translationX = adapterItemSource?.run {
                        val beforeIsApk = isApkEvent(runCatching { getItem(adapterPosition - 1) }.getOrNull())
                        val afterIsApk = isApkEvent(runCatching { getItem(adapterPosition + 1) }.getOrNull())
                        if (!beforeIsApk && afterIsApk) 48.dpToPxFloat() else 0f
                    } ?: 0f
                }

                override fun onViewDetachedFromWindow(view: View) {}
            })
        }
    }

    companion object {}

    /**
     * Runs after the property initializers, so binding is already set; both click targets share
     * onClick.
     */
    init {
        binding.root.setOnClickListener(this)
        binding.actionButton.setOnClickListener(this)
    }
}
