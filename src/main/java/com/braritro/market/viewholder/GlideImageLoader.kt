/*
 * Adapts the banner carousel's image loader interface to data binding. createImageView inflates
 * the carousel card layout with the given binding component, and displayImage recovers that
 * binding from the same view to set its path. Any view passed to displayImage must come from
 * createImageView, or getBinding yields null and the !! throws.
 */
package com.braritro.market.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import com.braritro.market.R
import com.braritro.market.databinding.ItemImageCarouselCard1ItemBinding
import com.braritro.market.extend.applyImageDefaults
import com.youth.banner.loader.ImageLoaderInterface

internal class GlideImageLoader(private val component: DataBindingComponent) : ImageLoaderInterface<View> {

    override fun createImageView(context: Context): View {
        val binding = DataBindingUtil.inflate<ItemImageCarouselCard1ItemBinding>(
            LayoutInflater.from(context),
            R.layout.item_image_carousel_card1_item,
            null,
            false, component
        )
        return binding.root
    }

    override fun displayImage(context: Context, path: Any?, view: View) {
        val binding = DataBindingUtil.getBinding<ItemImageCarouselCard1ItemBinding>(view)!!
        binding.path = path?.toString()
        // Applies the path now, before the image view's defaults are applied below.
        binding.executePendingBindings()
        val imageView = binding.imageView
        imageView.applyImageDefaults()
    }
}
