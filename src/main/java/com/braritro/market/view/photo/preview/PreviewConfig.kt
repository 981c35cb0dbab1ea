package com.braritro.market.view.photo.preview

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * How the picture picker and preview behave: how many pictures can be picked, whether videos can
 * be, which one shows first, and who asked (source); whether live photos and HDR are marked, how
 * many pictures a post may add (maxAddCount, 0: no notice), the confirm button's text and what
 * the preview's confirm does (action).
 */
data class PreviewConfig(
    val selectCountLimit: Int = 9,
    val enableVideo: Boolean = true,
    val selectedIndex: Int = 0,
    val source: String = "",
    val livePhotoEnabled: Boolean = false,
    val hdrEnabled: Boolean = false,
    val maxAddCount: Int = 0,
    val confirmText: String = "",
    val action: String = "",
) : Parcelable {

    val maxCount get() = selectCountLimit

    /** The picture that the preview shows first. */
    val startIndex get() = selectedIndex

    /** One picture: a tap on it picks it and confirms. */
    val autoConfirm get() = singleSelect()

    fun maxCount() = selectCountLimit

    fun singleSelect() = selectCountLimit <= 1

    fun confirmText() = confirmText

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object {
        /** Nine pictures, videos too. */
        @JvmStatic
        fun defaultConfig() = PreviewConfig()

        /** At most maxCount pictures, videos too. */
        @JvmStatic
        fun selectConfig(maxCount: Int) = PreviewConfig(selectCountLimit = maxCount)

        /** One picture for a logo, no video. */
        @JvmStatic
        fun logoSelectPreview() = PreviewConfig(selectCountLimit = 1, enableVideo = false, source = "logo")

        @JvmField
        val CREATOR = object : Parcelable.Creator<PreviewConfig> {
            override fun createFromParcel(source: Parcel) = Gson().fromJson(source.readString(), PreviewConfig::class.java)
            override fun newArray(size: Int) = arrayOfNulls<PreviewConfig>(size)
        }
    }
}
