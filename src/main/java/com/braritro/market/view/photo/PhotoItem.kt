package com.braritro.market.view.photo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * A picture of a photo pager: its URL (imageUrl, also url), thumbnail, the video of a live photo
 * (videoUrl, empty until resolved), how it opens (defaultMode: 1 fitted, as in a message) and the
 * type of the feed that it is in.
 */
data class PhotoItem(
    val imageUrl: String,
    val thumbnailUrl: String = "",
    val videoUrl: String? = null,
    val defaultMode: Int = 0,
    val feedType: String = "",
) : Parcelable {

    val url get() = imageUrl

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object {
        /** The items of the pictures with their thumbnails (and the videos of live photos), opening in defaultMode. */
        @JvmStatic
        fun createList(photos: Array<String>, thumbnails: Array<String>, previews: Array<String>, videos: Array<String>?, defaultMode: Int) =
            photos.mapIndexed { i, url -> PhotoItem(url, thumbnails.getOrElse(i) { previews.getOrElse(i) { "" } }, videos?.getOrNull(i), defaultMode) }

        @JvmField
        val CREATOR = object : Parcelable.Creator<PhotoItem> {
            override fun createFromParcel(source: Parcel) = Gson().fromJson(source.readString(), PhotoItem::class.java)
            override fun newArray(size: Int) = arrayOfNulls<PhotoItem>(size)
        }
    }
}
