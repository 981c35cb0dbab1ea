/*
 * Room entity for per-user remark names in tb_member_remark, also filled by Gson and passed as a
 * Parcelable. The unique index on remark_uid allows at most one row per remarked user. The Parcel
 * constructor reads the five columns in the order writeToParcel writes them.
 */
package com.braritro.market.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "tb_member_remark",
        indices = [Index(value = ["remark_uid"], unique = true)])
data class UserRemark(
        @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") val id: Long,
        @ColumnInfo(name = "uid") val uid: Int,
        @SerializedName("remark_uid") @ColumnInfo(name = "remark_uid") val remarkUid: Int,
        @SerializedName("remark_name") @ColumnInfo(name = "remark_name") val remarkName: String,
        @ColumnInfo(name = "dateline") val dateline: Long)
    : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readLong()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeInt(uid)
        parcel.writeInt(remarkUid)
        parcel.writeString(remarkName)
        parcel.writeLong(dateline)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserRemark> {
        override fun createFromParcel(parcel: Parcel): UserRemark {
            return UserRemark(parcel)
        }

        override fun newArray(size: Int): Array<UserRemark?> {
            return arrayOfNulls(size)
        }
    }
}
