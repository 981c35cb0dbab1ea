/*
 * Binds one Entity as an item in a horizontal image-app scroll card. bindData wraps the entity in
 * a new AppCardViewHolder model. The layout binds to that model, and it also handles clicks, event
 * keys and entity lookup. The overlay behind the text gets either a solid color from the entity's
 * textBackgroundColor extra or a gradient computed from a 24x24 copy of the image through
 * backgroundTarget. model and entity are lateinit, so onClick, handleEvent and getEntity must not
 * run before the first bindData.
 */
package com.braritro.market.viewholder

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.databinding.DataBindingComponent
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.braritro.market.R
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.databinding.ItemAppImageScrollCardItemBinding
import com.braritro.market.extend.getExtraString
import com.braritro.market.imageloader.ImageLoader
import com.braritro.market.imageloader.ImageResource
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.model.Entity
import com.braritro.market.util.CardEventTarget
import com.braritro.market.util.ColorMixer
import com.braritro.market.util.ResourceUtils
import com.braritro.market.util.parseColor
import com.braritro.market.view.base.BaseFragment
import com.braritro.market.view.node.ResizeTransform
import holder.BindableHolder
import event.BusEvent

class ImageAppScrollItemViewHolder(itemView: View,
                                   comp: DataBindingComponent)
    : StateViewHolder(itemView, comp, null), BindableHolder, CardEventTarget {

    companion object

    private val binding: ItemAppImageScrollCardItemBinding
    private lateinit var model: AppCardViewHolder
    private lateinit var entity: Entity
    private var statisticEntity: Entity? = null

    private val lazyColor = lazy { ResourceUtils.getColor(context, R.color.colorAccent) }

    /**
     * The result is a gradient from startColor at the bottom to 0 at the top, which is fully
     * transparent, so the overlay fades out upward.
     */
    private fun buildGradientDrawable(startColor: Int): GradientDrawable {
        return GradientDrawable().apply {
            gradientType = GradientDrawable.RECTANGLE
            gradientType = GradientDrawable.LINEAR_GRADIENT
            orientation = GradientDrawable.Orientation.BOTTOM_TOP
            colors = intArrayOf(startColor, 0)
        }
    }

    init {
        binding = createBinding() as ItemAppImageScrollCardItemBinding
        binding.root.setOnClickListener(this)
        binding.actionButton.setOnClickListener(this)
    }

    /**
     * The model handles the click before it is logged; the page name is null unless the component
     * holds a BaseFragment, and the position is always logged as 0.
     */
    override fun onClick(view: View) {
        model.onItemClick(view)
        StatisticHelper.getHelper()
            .logClick(((component as? FragmentBindingComponent)
                ?.fragment as? BaseFragment)?.pageName,
                entity, 0, statisticEntity)
    }

    override fun handleEvent(event: BusEvent?): Boolean {
        // Without an event key the event is reported as not handled; otherwise
        // StateViewHolder.dispatchEvent decides using that key.
        return if (model.getEventKey() != null) {
            StateViewHolder.dispatchEvent(event, model.getEventKey())
        } else {
            false
        }
    }

    override fun getEntity(): Entity? {
        return model.getEntity()
    }

    override fun recycle() {
    }

    override fun bindData(data: Any?) {
        entity = data as Entity
        // A new model is created on each bind, so nothing carries over from the previous entity.
        model = AppCardViewHolder(context, entity)
        binding.item = model
        binding.executePendingBindings()
        // When parseColor gives null, the else branch loads the image to compute a gradient
        // instead.
        val textBackgroundColor = entity.getExtraString("textBackgroundColor", "").parseColor()
        if (textBackgroundColor != null) {
            // Clearing the target cancels any gradient load still pending from an earlier bind, so
            // it cannot replace this solid color later.
            ImageLoader.with(context).clear(backgroundTarget)
            binding.overlayView.setBackgroundColor(textBackgroundColor)
        } else {
            // Without a configured color, derive the overlay gradient from the image
            ImageLoader.with(context)
                .`as`(ImageResource::class.java)
                .load(model.getImageUrl())
                .transform(ResizeTransform(24, 24))
                .into(backgroundTarget)
        }
    }

    /**
     * Sized 24x24 to match ResizeTransform. One target is reused across binds, and its earlier
     * request is cleared on a new load or a configured color, so an old image cannot overwrite a
     * newer bind.
     */
    private val backgroundTarget =
        object : CustomTarget<ImageResource>(24, 24) {
            // Nothing is held here, so on clear the overlay keeps whatever background it last had.
            override fun onLoadCleared(placeholder: Drawable?) {}

            override fun onResourceReady(resource: ImageResource, transition: Transition<in ImageResource>?) {
                // The color extracted from the small bitmap goes through ColorMixer.blend with
                // 0.23f, and the result becomes the bottom color of the gradient.
                with(ColorMixer.blend(ColorMixer.extractColor(resource.bitmap), 0.23f)) {
                    binding.overlayView.background =
                        buildGradientDrawable(this)
                }
            }
        }

    /**
     * This entity is used only as the last argument of the click log in onClick, and it may stay
     * null.
     */
    fun setStatisticEntity(entity: Entity?) {
        this.statisticEntity = entity
    }
}
