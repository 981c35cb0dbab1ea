package com.braritro.market.manager

import android.os.Parcel
import android.os.Parcelable

/** Which ad to load: the ad network's name (e.g. "QQ_SPLASH"), its app id and the ad slot. */
data class AdTypeData(val adSourceName: String, val appId: String, val posId: String) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(adSourceName)
        dest.writeString(appId)
        dest.writeString(posId)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AdTypeData> {
            override fun createFromParcel(source: Parcel) =
                AdTypeData(source.readString().orEmpty(), source.readString().orEmpty(), source.readString().orEmpty())

            override fun newArray(size: Int) = arrayOfNulls<AdTypeData>(size)
        }
    }
}
