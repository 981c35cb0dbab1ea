/*
 * Carries one level entry of the ladder-shaped album data, filled by Gson through the serialized
 * names or by the custom adapter, and passed between Android components as a Parcelable;
 * writeToParcel and createFromParcel must keep the same field order.
 */
package com.braritro.market.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 等级信息
 */
data class ProductAlbumLevelInfo(
    @SerializedName("level")
    val level: Int = 0,

    @SerializedName("albumNum")
    val albumNum: Int = 0,

    @SerializedName("item_name")
    val itemName: String = "",

    @SerializedName("item_logo")
    val itemLogo: String = ""
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Writes the two ints before the two strings; createFromParcel reads in exactly this order, so
     * any reordering here must be mirrored there.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(level)
        dest.writeInt(albumNum)
        dest.writeString(itemName)
        dest.writeString(itemLogo)
    }

    companion object CREATOR : Parcelable.Creator<ProductAlbumLevelInfo> {
        /**
         * The non-null assertions hold for parcels made by writeToParcel, which always writes
         * non-null Strings; a parcel carrying a null string in either slot throws a
         * NullPointerException here.
         */
        override fun createFromParcel(parcel: Parcel): ProductAlbumLevelInfo {
            return ProductAlbumLevelInfo(
                level = parcel.readInt(),
                albumNum = parcel.readInt(),
                itemName = parcel.readString()!!,
                itemLogo = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ProductAlbumLevelInfo?> = arrayOfNulls(size)
    }
}
