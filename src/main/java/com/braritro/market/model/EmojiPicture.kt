/*
 * Describes one custom emoji picture, with id and url read by Gson under the names given in
 * SerializedName, plus local edit state and entity type. It implements Parcelable so it can pass
 * between Android components.
 */
package com.braritro.market.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class EmojiPicture(
    @SerializedName("id") val id: String = "",
    @SerializedName("url") val url: String = "",
    var isEditing: Int = 0,
    var entityType: String = "CUSTOM_EMOTION"
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The write order must match the read order in createFromParcel: id, url, isEditing,
     * entityType.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeString(url)
            writeInt(isEditing)
            writeString(entityType)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<EmojiPicture> = object : Parcelable.Creator<EmojiPicture> {
            override fun createFromParcel(source: Parcel): EmojiPicture = with(source) {
                // The non-null assertions hold for parcels written by writeToParcel, since each
                // string it writes comes from a non-null property.
                EmojiPicture(
                    id = readString()!!,
                    url = readString()!!,
                    isEditing = readInt(),
                    entityType = readString()!!,
                )
            }

            override fun newArray(size: Int): Array<EmojiPicture?> = arrayOfNulls(size)
        }
    }
}
