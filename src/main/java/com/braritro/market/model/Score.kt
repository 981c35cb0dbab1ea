/*
 * Holds five nullable strings mapped from JSON keys by Gson, and makes them passable between
 * Android components as a Parcelable. writeToParcel and CREATOR must handle the fields in the same
 * order: min, max, defaultMin, defaultMax, then name.
 */
package com.braritro.market.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Score(
    @SerializedName("min") val min: String?,
    @SerializedName("max") val max: String?,
    @SerializedName("default_min") val defaultMin: String?,
    @SerializedName("default_max") val defaultMax: String?,
    @SerializedName("name") val name: String?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeString accepts null, so any missing value round-trips as null.
        dest.writeString(min)
        dest.writeString(max)
        dest.writeString(defaultMin)
        dest.writeString(defaultMax)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Score> = object : Parcelable.Creator<Score> {
            // The reads follow the write order exactly, and reordering either side would silently
            // swap values between fields.
            override fun createFromParcel(parcel: Parcel) = Score(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<Score>(size)
        }
    }
}
