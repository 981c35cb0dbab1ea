/*
 * Loads one image per URL into rows whose layout root is an image view, showing a placeholder
 * drawable while each image loads.
 */
package com.braritro.market.view.anylist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.imageloader.ImageLoader
import com.braritro.market.widget.AspectRatioImageView

class ProductImagesAdapter(
    /** The image urls shown, one row each. */
    private val imageUrls: List<String>
) : RecyclerView.Adapter<ProductImagesAdapter.ImageViewHolder>() {

    /**
     * The binding stays untyped; the root view is cast when binding.
     */
    class ImageViewHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context),
            R.layout.item_product_image,
            parent,
            false
        )
        return ImageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val imageUrl = imageUrls[position]
        // The cast assumes the layout root is an AspectRatioImageView; any other root type throws
        // ClassCastException here.
        val view = holder.binding.root as AspectRatioImageView
        ImageLoader.with(view.context)
            .load(imageUrl)
            .placeholder(R.drawable.product_placeholder_dark)
            .into(view)
    }

    override fun getItemCount(): Int = imageUrls.size
}
