package com.braritro.market.view.splash

import android.os.Parcel
import android.os.Parcelable

/**
 * The room a splash ad gets on the screen: its width and height, and the height of the logo area
 * kept below it (0 when there is none).
 */
data class SplashAdSize(val width: Int, val height: Int, private val bottomHeight: Int) : Parcelable {

    fun getBottomHeight(): Int = bottomHeight

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeInt(bottomHeight)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SplashAdSize> {
            override fun createFromParcel(source: Parcel) = SplashAdSize(source.readInt(), source.readInt(), source.readInt())
            override fun newArray(size: Int) = arrayOfNulls<SplashAdSize>(size)
        }
    }
}
