/*
 * Wraps a JSONObject as a Parcelable value that uses a Gson type adapter. Its equality and hash
 * come from the hash of its JSON text, and it lazily reads optional card divider sizes from the
 * JSON.
 */
package com.braritro.market.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.JsonAdapter
import org.json.JSONObject

@JsonAdapter(ExtraDataTypeAdapter::class)
class ExtraData constructor(val json: JSONObject) : Parcelable {
    /**
     * Cached on first access, so equals and hashCode reflect the JSON text as it was at that
     * moment.
     */
    val jsonStrHashCode: Int by lazy { json.toString().hashCode() }

    /**
     * The VX key wins over the plain key when both exist; for example {cardDividerTopVX: 8,
     * cardDividerTop: 4} gives 8, and neither key gives null.
     */
    val cardDividerTop: Int? by lazy {
        when {
            json.has("cardDividerTopVX") -> json.getInt("cardDividerTopVX")
            json.has("cardDividerTop") -> json.getInt("cardDividerTop")
            else -> null
        }
    }

    val cardDividerBottom: Int? by lazy {
        when {
            json.has("cardDividerBottomVX") -> json.getInt("cardDividerBottomVX")
            json.has("cardDividerBottom") -> json.getInt("cardDividerBottom")
            else -> null
        }
    }

    constructor(map: Map<String, String>) : this(JSONObject(map))
    constructor(jsonStr: String) : this(JSONObject(jsonStr))
    /**
     * A parcel holding a null string yields an empty JSON object instead of failing.
     */
    constructor(parcel: Parcel) : this(parcel.readString() ?: "{}")

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ExtraData

        // Equality compares only the text hashes, so the same keys in a different order in the
        // text count as different.
        return jsonStrHashCode == other.jsonStrHashCode
    }

    override fun hashCode(): Int {
        return jsonStrHashCode
    }

    override fun toString(): String {
        return json.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
    }

    companion object CREATOR : Parcelable.Creator<ExtraData> {
        override fun createFromParcel(parcel: Parcel): ExtraData {
            return ExtraData(parcel)
        }

        override fun newArray(size: Int): Array<ExtraData?> {
            return arrayOfNulls(size)
        }
    }
}
