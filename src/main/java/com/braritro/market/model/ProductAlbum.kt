/*
 * Holds an album of product items that Gson fills from JSON through the serialized names and that
 * is passed between Android components as a Parcelable. writeToParcel flattens the scalar fields
 * and then each nested item in place. The CREATOR reads them back in the same order, so the two
 * methods must change together. The file also defines the thumbnail suffix helpers that
 * ProductAlbumItem uses.
 */
package com.braritro.market.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ProductAlbum(
    @SerializedName("id") val id: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("album_type") val albumType: Int = 1,
    @SerializedName("productItems") val productItems: List<ProductAlbumItem> = emptyList(),
    @SerializedName("create_time") val createTime: Long = 0L,
    @SerializedName("update_time") val updateTime: Long = 0L
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeInt(albumType)
        // The count goes first so createFromParcel knows how many nested items to read before
        // reaching the timestamps.
        parcel.writeInt(productItems.size)
        productItems.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeLong(createTime)
        parcel.writeLong(updateTime)
    }

    companion object CREATOR : Parcelable.Creator<ProductAlbum> {
        override fun createFromParcel(parcel: Parcel): ProductAlbum {
            val id = parcel.readString()!!
            val title = parcel.readString()!!
            val description = parcel.readString()!!
            val albumType = parcel.readInt()
            val itemCount = parcel.readInt()
            val productItems = ArrayList<ProductAlbumItem>(itemCount)
            // Each item reads its own fields straight from the same parcel, which moves the read
            // position past them.
            repeat(itemCount) {
                productItems.add(ProductAlbumItem.createFromParcel(parcel))
            }
            val createTime = parcel.readLong()
            val updateTime = parcel.readLong()

            return ProductAlbum(
                id = id,
                title = title,
                description = description,
                albumType = albumType,
                productItems = productItems,
                createTime = createTime,
                updateTime = updateTime
            )
        }

        override fun newArray(size: Int): Array<ProductAlbum?> = arrayOfNulls(size)
    }
}

// 扩展函数：将图片URL转换为缩略图URL
internal fun String.toThumbnailS(): String {
    // Blank input is returned unchanged; otherwise the suffix is appended, so "p/a.jpg" becomes
    // "p/a.jpg.s.jpg".
    return if (this.isBlank()) this else "$this.s.jpg"
}

internal fun String.toThumbnailXs(): String {
    return if (this.isBlank()) this else "$this.xs.jpg"
}
