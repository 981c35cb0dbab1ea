/*
 * Holds the object-shaped album data, a count plus its item list, and parcels it by writing the
 * count, then the list size, then each item in turn. createFromParcel reads that same sequence
 * back and hands each item to ProductAlbumItem's own CREATOR, so both sides rely on that type's
 * read and write staying in step.
 */
package com.braritro.market.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * 藏品品鉴列表信息（普通类型）
 */
data class ProductAlbumListInfo(
    @SerializedName("albumNum")
    val albumNum: Int = 0,

    @SerializedName("albumItem")
    val albumItem: List<ProductAlbumItem> = emptyList()
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(albumNum)
        // The size goes before the items so the reader knows how many item records to consume; for
        // example, two items give albumNum, 2, item, item.
        dest.writeInt(albumItem.size)
        albumItem.forEach { it.writeToParcel(dest, flags) }
    }

    companion object CREATOR : Parcelable.Creator<ProductAlbumListInfo> {
        override fun createFromParcel(parcel: Parcel): ProductAlbumListInfo {
            val albumNum = parcel.readInt()
            val size = parcel.readInt()
            // Presizing uses the size just read; a size of 0 gives an empty list, and the repeat
            // loop then does nothing.
            val items = ArrayList<ProductAlbumItem>(size)
            repeat(size) {
                items.add(ProductAlbumItem.CREATOR.createFromParcel(parcel))
            }
            return ProductAlbumListInfo(
                albumNum = albumNum,
                albumItem = items
            )
        }

        override fun newArray(size: Int): Array<ProductAlbumListInfo?> = arrayOfNulls(size)
    }
}
