package com.braritro.market.view.anylist

import android.os.Parcel
import android.os.Parcelable
import com.braritro.market.model.Entity
import com.google.gson.Gson

/** A product in a tier (categoryId, one of the CategoryInfo ids) of a tiered anything list. */
data class AdapterItem(val product: ProductInfo, val categoryId: String) : Entity {
    val productInfo get() = product

    /** The tier's id. */
    override fun getId(): String = categoryId

    override fun getEntityType() = "anythingItem"

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AdapterItem> {
            override fun createFromParcel(source: Parcel) = Gson().fromJson(source.readString(), AdapterItem::class.java)
            override fun newArray(size: Int) = arrayOfNulls<AdapterItem>(size)
        }
    }
}
