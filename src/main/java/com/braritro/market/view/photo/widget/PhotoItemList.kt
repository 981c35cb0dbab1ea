package com.braritro.market.view.photo.widget

import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable

/** A picture (by its url) and where its cell is on the screen, which the preview grows from. */
data class PhotoItem(val key: String, val rect: Rect) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        rect.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PhotoItem> {
            override fun createFromParcel(source: Parcel) = PhotoItem(source.readString().orEmpty(), Rect.CREATOR.createFromParcel(source))
            override fun newArray(size: Int) = arrayOfNulls<PhotoItem>(size)
        }
    }
}

/** The cells of the pictures shown (the preview's SHARE_ELEMENTS). */
data class PhotoItemList(val items: List<PhotoItem>) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeTypedList(items)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PhotoItemList> {
            override fun createFromParcel(source: Parcel) = PhotoItemList(source.createTypedArrayList(PhotoItem.CREATOR).orEmpty())
            override fun newArray(size: Int) = arrayOfNulls<PhotoItemList>(size)
        }
    }
}

/** A picture's cell on the screen, by its url (no rect when the cell is not laid out). */
data class ThumbnailRect(val url: String, val rect: Rect?)

/** The cells of a strip's pictures, as the preview's SHARE_ELEMENTS. */
class ThumbnailRectProvider(private val rects: List<ThumbnailRect>) {
    fun toPhotoItemList() = PhotoItemList(rects.mapNotNull { thumb -> thumb.rect?.let { PhotoItem(thumb.url, it) } })
}
