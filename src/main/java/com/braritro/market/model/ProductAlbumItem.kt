/*
 * Describes one product inside an album, with its image links held as a single comma-separated
 * string that the getters split and map to small or extra-small thumbnail URLs through the suffix
 * helpers. Its Parcelable code writes each field in declaration order and reads the fields back in
 * that same order. ProductAlbum embeds these fields inline in its own parcel, so changing the
 * order here also changes the album's layout.
 */
package com.braritro.market.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ProductAlbumItem(
    @SerializedName("id") val id: String = "",
    @SerializedName("album_id") val albumId: String = "",
    @SerializedName("level") val level: String = "",
    @SerializedName("item_id") val itemId: String = "",
    @SerializedName("item_logo") val itemLogo: String = "",
    @SerializedName("item_name") val itemName: String = "",
    @SerializedName("item_description") val itemDescription: String = "",
    @SerializedName("item_images") val itemImages: String = "", // 逗号分割的图片链接
    @SerializedName("display_order") val displayOrder: Int = 0,
    @SerializedName("dateline") val dateline: Long = 0L,
    @SerializedName("lastupdate") val lastUpdate: Long = 0L,
    @SerializedName("block_status") val blockStatus: Int = 0,
    @SerializedName("message_status") val messageStatus: Int = 0,
    @SerializedName("status") val status: Int = 0
) : Parcelable {

    // 获取产品图片URL列表
    fun getImageList(): List<String> {
        return if (itemImages.isNotEmpty()) {
            // Pieces are trimmed and empty ones are dropped, so " a.jpg, ,b.jpg" yields [a.jpg,
            // b.jpg], and a string of only commas or spaces yields an empty list.
            itemImages.split(",").map { it.trim() }.filter { it.isNotEmpty() }
        } else {
            emptyList()
        }
    }

    // 获取图片缩略图列表
    fun getImageListThumbnails(): List<String> {
        // Each URL gets the ".s.jpg" suffix, and the list keeps the same order and length as
        // getImageList.
        return getImageList().map { it.toThumbnailS() }
    }

    fun getImageListThumbnailsXs(): List<String> {
        return getImageList().map { it.toThumbnailXs() }
    }

    // 获取logo缩略图
    fun getItemLogoThumbnail(): String {
        // A blank logo stays blank instead of becoming a bare suffix.
        return itemLogo.toThumbnailS()
    }

    fun getItemLogoThumbnailXs(): String {
        return itemLogo.toThumbnailXs()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(albumId)
        parcel.writeString(level)
        parcel.writeString(itemId)
        parcel.writeString(itemLogo)
        parcel.writeString(itemName)
        parcel.writeString(itemDescription)
        parcel.writeString(itemImages)
        parcel.writeInt(displayOrder)
        parcel.writeLong(dateline)
        parcel.writeLong(lastUpdate)
        parcel.writeInt(blockStatus)
        parcel.writeInt(messageStatus)
        parcel.writeInt(status)
    }

    companion object CREATOR : Parcelable.Creator<ProductAlbumItem> {
        override fun createFromParcel(parcel: Parcel): ProductAlbumItem {
            // Named arguments are evaluated in source order, so the reads follow the write
            // sequence above; the !! calls rely on writeToParcel writing only non-null strings,
            // since every string field is non-nullable.
            return ProductAlbumItem(
                id = parcel.readString()!!,
                albumId = parcel.readString()!!,
                level = parcel.readString()!!,
                itemId = parcel.readString()!!,
                itemLogo = parcel.readString()!!,
                itemName = parcel.readString()!!,
                itemDescription = parcel.readString()!!,
                itemImages = parcel.readString()!!,
                displayOrder = parcel.readInt(),
                dateline = parcel.readLong(),
                lastUpdate = parcel.readLong(),
                blockStatus = parcel.readInt(),
                messageStatus = parcel.readInt(),
                status = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ProductAlbumItem?> = arrayOfNulls(size)
    }
}
