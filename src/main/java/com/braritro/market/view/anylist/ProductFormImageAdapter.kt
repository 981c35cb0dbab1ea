/*
 * Lists the selected images followed by one add-image cell at the end. All cells come from one
 * layout whose views each bind call shows or hides. Image cells load the compressed link when
 * there is one and report deletion by position. The add cell reports taps to the add callback.
 */
package com.braritro.market.view.anylist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.imageloader.ImageLoader
import com.braritro.market.model.ImageUrl

/**
 * 作品表格图片适配器
 * 显示已选择的图片和"添加图片"按钮
 * 使用 item_product_image_form.xml 布局
 */
class ProductFormImageAdapter(
    private val imageList: List<ImageUrl>,
    private val onAddClick: () -> Unit,
    private val onDeleteClick: (Int) -> Unit
) : RecyclerView.Adapter<ProductFormImageAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! makes a missing view fail when the holder is created rather than on first bind.
         */
        private val imageView: ImageView = itemView.findViewById<ImageView>(R.id.image_view)!!
        private val deleteButton: ImageView = itemView.findViewById<ImageView>(R.id.delete_button)!!
        private val addIcon: ImageView = itemView.findViewById<ImageView>(R.id.add_icon)!!

        fun bindImage(imageUrl: ImageUrl, position: Int) {
            // A null or blank compressed link falls back to the source link.
            val imageLink = (imageUrl.compressedUrl?.takeIf { it.isNotBlank() }) ?: imageUrl.sourceUrl
            imageView.visibility = View.VISIBLE
            deleteButton.visibility = View.VISIBLE
            addIcon.visibility = View.GONE
            ImageLoader.with(itemView.context)
                .load(imageLink)
                .placeholder(R.drawable.placeholder_bg_01)
                .centerCrop()
                .into(imageView)
            imageView.setBackgroundResource(R.drawable.rect_rounded_outline_4dp)
            imageView.clipToOutline = true
            // The position captured here is the one passed in at bind time.
            deleteButton.setOnClickListener {
                onDeleteClick(position)
            }
            // Clears the listener that an earlier add-button bind may have left on a recycled
            // holder.
            itemView.setOnClickListener(null)
        }

        fun bindAddButton() {
            imageView.visibility = View.VISIBLE
            deleteButton.visibility = View.GONE
            // Show the add icon over the add-button background
            addIcon.visibility = View.VISIBLE
            // Removes any image a recycled holder still shows from an earlier image bind.
            imageView.setImageDrawable(null)
            imageView.setBackgroundResource(R.drawable.rect_rounded_bg_4dp)
            itemView.setOnClickListener { onAddClick() }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Positions below imageList.size are images; with three images, positions 0 to 2 are
        // images and position 3 is the add cell.
        return if (position < imageList.size) 0 else 1
    }

    /**
     * The extra slot is the add cell, so an empty image list still shows one item.
     */
    override fun getItemCount(): Int = imageList.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_product_image_form, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (getItemViewType(position) == 0) {
            holder.bindImage(imageList[position], position)
        } else {
            holder.bindAddButton()
        }
    }
}
