/*
 * Describes an interstitial ad: its picture, link, GIF repeat mode, position, show interval, close
 * time and the card it comes from. It implements Parcelable so it can pass between Android
 * components, and each property has a default, with closeTime starting at Int.MAX_VALUE.
 */
package com.braritro.market.model

import android.os.Parcel
import android.os.Parcelable

data class InterstitialAd(
    val pic: String = "",
    val url: String = "",
    val gifRepeat: String = "once",
    val position: String = "middle",
    val showInterval: Long = 0,
    val closeTime: Int = Int.MAX_VALUE,
    val cardId: String = "",
    val cardPageName: String = ""
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Fields go out in declaration order, showInterval as a long and closeTime as an int;
     * createFromParcel must read the same order and types, or every later field is misread.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(pic)
            writeString(url)
            writeString(gifRepeat)
            writeString(position)
            writeLong(showInterval)
            writeInt(closeTime)
            writeString(cardId)
            writeString(cardPageName)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<InterstitialAd> = object : Parcelable.Creator<InterstitialAd> {
            override fun createFromParcel(source: Parcel): InterstitialAd = with(source) {
                // Each string is asserted non-null, which holds when the parcel comes from
                // writeToParcel, since all written strings are non-null properties.
                InterstitialAd(
                    pic = readString()!!,
                    url = readString()!!,
                    gifRepeat = readString()!!,
                    position = readString()!!,
                    showInterval = readLong(),
                    closeTime = readInt(),
                    cardId = readString()!!,
                    cardPageName = readString()!!,
                )
            }

            override fun newArray(size: Int): Array<InterstitialAd?> = arrayOfNulls(size)
        }
    }
}
