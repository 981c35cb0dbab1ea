package com.braritro.market.view.anylist

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * A product of an "anything list": its name (title), logo and pictures (productImages, joined by
 * commas), what the user says of it (subTitle, also read as its note or comment; tags) and what it
 * is on the site (userProductType: the picked entity's id; url, business, app and user ids, rank and
 * type). A blank name marks the row that adds a product.
 */
data class ProductInfo(
    val id: String = "",
    val userProductType: String = "",
    val name: String = "",
    val logo: String = "",
    val productImages: String = "",
    val productType: String = "",
    val subTitle: String = "",
    val url: String = "",
    val businessId: Long = 0L,
    val appId: Long = 0L,
    val userId: Int = 0,
    val productRank: Int = 0,
    val businessType: Int = 0,
    val tags: String = "",
) : Parcelable {
    /** A placeholder row of a tier or list (the entity fields stay empty). */
    constructor(id: String, entityId: String, entityType: String, cardId: String, title: String) :
            this(id = id, userProductType = entityId, name = title)

    /** A product named on the detail page, handed back to the editor. */
    constructor(id: String, title: String, logo: String, input1: String, input2: String, input3: String) :
            this(id = id, name = title, logo = logo)

    val title get() = name
    val note get() = subTitle
    val comment get() = subTitle

    /** The picture shown for the product: its logo, else its first picture. */
    val imageUrl get() = logo.ifEmpty { productImages.split(',').firstOrNull { it.isNotEmpty() } ?: "" }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProductInfo> {
            override fun createFromParcel(source: Parcel) = Gson().fromJson(source.readString(), ProductInfo::class.java)
            override fun newArray(size: Int) = arrayOfNulls<ProductInfo>(size)
        }
    }
}
