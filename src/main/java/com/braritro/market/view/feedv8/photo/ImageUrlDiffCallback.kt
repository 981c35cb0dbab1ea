/*
 * Compares two ImageUrl lists for DiffUtil, using plain equality both for item identity and for
 * content.
 */
package com.braritro.market.view.feedv8.photo

import androidx.recyclerview.widget.DiffUtil
import com.braritro.market.model.ImageUrl

class ImageUrlDiffCallback(
    private val oldDataList: List<ImageUrl>,
    private val newDataList: List<ImageUrl>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = this.oldDataList.size

    override fun getNewListSize(): Int = this.newDataList.size

    /**
     * Identity uses full equality, so an item whose fields change is reported as a removal plus an
     * insertion instead of an in-place change.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldDataList[oldItemPosition]
        val newItem = newDataList[newItemPosition]
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldDataList[oldItemPosition]
        val newItem = newDataList[newItemPosition]
        return oldItem == newItem
    }
}
