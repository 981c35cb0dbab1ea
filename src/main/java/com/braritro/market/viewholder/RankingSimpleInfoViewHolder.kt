/*
 * Renders one ranking row: a rank badge, a cleaned name, a subtitle and an optional tinted icon in
 * front of the subtitle. bind finds the row's position through get(this) and that helper's
 * indexOf, and it only does so while the root view is attached. Otherwise it registers a one-shot
 * attach listener that does the same work later. The entity stored on the binding during bind is
 * what onClick reads to open the action.
 */
package com.braritro.market.viewholder

import android.graphics.drawable.LayerDrawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.isVisible
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.databinding.ItemRankingSimpleInfoBinding
import com.braritro.market.extend.DimensionUtils
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.model.Entity
import com.braritro.market.util.ResourceUtils
import com.braritro.market.util.SpanUtils
import com.braritro.market.view.product.TypefaceUtils

@StabilityInferred(parameters = 0)
class RankingSimpleInfoViewHolder(
    itemView: View,
    component: DataBindingComponent
) : BindingViewHolder(itemView, component) {

    private val binding = dataBinding as ItemRankingSimpleInfoBinding

    init {
        binding.container.setOnClickListener(this)

        binding.rankTextView.typeface = TypefaceUtils.getTypeface(context)
    }

    /**
     * Builds the subtitle's leading icon. The drawable is mutated before tinting so the tint stays
     * on this copy, and it is sized to a 16dp square. It is then wrapped in a 17dp-wide
     * LayerDrawable with a 1dp right inset, which leaves a 1dp gap before the text. A resource id
     * of 0 clears all compound drawables instead.
     */
    private fun setRankIcon(@DrawableRes iconRes: Int) {
        if (iconRes == 0) {
            binding.titleText.setCompoundDrawables(null, null, null, null)
        } else {
            val iconSize = 16
            ResourceUtils.getDrawable(context, iconRes).mutate()
                .also {
                    val color = ResourceUtils.getColor(context, R.color.rank_number)
                    it.setTint(color)
                    it.setBounds(0, 0, DimensionUtils.dp(iconSize), DimensionUtils.dp(iconSize))
                }
                .let { LayerDrawable(arrayOf(it)) }
                .also {
                    it.setLayerInset(0, 0, 0, DimensionUtils.dp(1), 0)
                    // Bounds are set explicitly because setCompoundDrawables uses each drawable's
                    // existing bounds as given.
                    it.setBounds(0, 0, DimensionUtils.dp(17), DimensionUtils.dp(iconSize))
                }
                .also {
                    binding.titleText.setCompoundDrawables(it, null, null, null)
                }
        }
    }

    override fun onClick(view: View) {
        super.onClick(view)
        val entity = binding.entity
        if (entity != null) {
            when (view.id) {
                binding.container.id -> {
                    ActionManagerCompat.openAction(context, entity.url, entity.title, entity.subTitle)
                }
            }
        }
    }

    override fun bind(data: Any?) {
        data as Entity
        // The lookup only runs while the view is attached. For a detached root, the listener below
        // repeats the same steps on attach and removes itself first, so it fires only once.
        if (binding.root.isAttachedToWindow) {
            val helper = get(this)
            val index = helper.indexOf(data)
            if (index < 0) {
                binding.rankTextView.isVisible = false
            } else {
                binding.rankTextView.isVisible = true
                // The rank is one-based: index 0 shows "1" and asks getRankColors(1) for its text
                // and background colours. A negative index hides the badge instead.
                helper.getRankColors(index + 1)
                    .also { (textColor, bgColor) ->
                        binding.rankTextView.apply {
                            text = "${index + 1}"
                            setTextColor(textColor)
                            setBackgroundColor(bgColor)
                        }
                    }
            }
        } else {
            // Defer the rank lookup until the view is attached
            binding.root.addOnAttachStateChangeListener(
                object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(view: View) {
                        binding.root.removeOnAttachStateChangeListener(this)

                        val helper = get(this@RankingSimpleInfoViewHolder)
                        val index = helper.indexOf(data)
                        if (index < 0) {
                            binding.rankTextView.isVisible = false
                        } else {
                            binding.rankTextView.isVisible = true
                            helper.getRankColors(index + 1)
                                .also { (textColor, bgColor) ->
                                    binding.rankTextView.apply {
                                        text = "${index + 1}"
                                        setTextColor(textColor)
                                        setBackgroundColor(bgColor)
                                    }
                                }
                        }
                    }

                    override fun onViewDetachedFromWindow(view: View) {

                    }
                }
            )
        }

        binding.titleText.apply {
            text = data.subTitle
            val color = ResourceUtils.getColor(context, R.color.rank_number)
            setTextColor(color)
        }
        binding.entity = data
        // Newlines become spaces and SpanUtils.clean runs on the result. The pattern then strips a
        // #...# segment together with one optional space on each side, so " #tag# " is removed
        // from "a #tag# b", leaving "ab". A segment that contains a space, @ or newline is not
        // matched.
        binding.nameText.text = data.title.orEmpty()
            .replace("[\\n\\r]".toRegex(), " ")
            .let { SpanUtils.clean(it) }
            .replace("\\s?#[^# @\n]+#\\s?".toRegex(), "")
        binding.executePendingBindings()

        // The optional subtitle_type string in the extra JSON picks the icon. Missing data or any
        // other value maps to 0, which makes setRankIcon clear the icon.
        val iconRes = when (data.extraData?.json?.optString("subtitle_type").orEmpty()) {
            "hot" -> R.drawable.ic_local_fire_department_24dp
            "reply" -> R.drawable.ic_sms_24dp
            "like" -> R.drawable.ic_thumb_up_24dp
            else -> 0
        }
        setRankIcon(iconRes)
    }

    companion object {
        val layoutRes = R.layout.item_ranking_simple_info
    }
}
