/*
 * Store profile decoded from JSON by Gson and passed as a Parcelable. Every property has a
 * default, so UserStore() builds an empty store with status 1. Values are written to the Parcel in
 * declaration order and rebuilt by CREATOR in that same order.
 */
package com.braritro.market.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UserStore(
        @SerializedName("uid")
        val uid: String = "",
        @SerializedName("store_name")
        val storeName: String = "",
        @SerializedName("cover")
        val cover: String = "",
        @SerializedName("description")
        val description: String = "",
        @SerializedName("goods_count")
        val storeCount: Int = 0,
        @SerializedName("goods_update")
        val goodsUpdate: Long = 0L,
        @SerializedName("store_status")
        val storeStatus: Int = 1,
        @SerializedName("top_ids")
        val topIds: String = ""
) : Parcelable {
    /**
     * Write order must stay in step with the reads in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        parcel.writeString(storeName)
        parcel.writeString(cover)
        parcel.writeString(description)
        parcel.writeInt(storeCount)
        parcel.writeLong(goodsUpdate)
        parcel.writeInt(storeStatus)
        parcel.writeString(topIds)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserStore> {
        override fun createFromParcel(parcel: Parcel): UserStore {
            return UserStore(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<UserStore?> {
            return arrayOfNulls(size)
        }
    }
}
