/*
 * Carries a min/max pair and four optional benchmark scores, mapped from JSON by Gson and passed
 * between Android components as a Parcelable. writeToParcel writes the two strings, then for each
 * score a presence int followed by that score's own fields. createFromParcel reads them back in
 * the same sequence.
 */
package com.braritro.market.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SubTabRule(
        @SerializedName("min")
        val min: String?,
        @SerializedName("max")
        val max: String?,
        @SerializedName("antutu_score")
        val antutuScore: Score?,
        @SerializedName("3d_mark_score")
        val threeDMarkScore: Score?,
        @SerializedName("geek_bench_single_score")
        val geekBenchSingleScore: Score?,
        @SerializedName("geek_bench_multi_score")
        val geekBenchMultiScore: Score?
) : Parcelable {
    /**
     * Reads must mirror writeToParcel exactly: swapping any two reads shifts every later value
     * onto the wrong field.
     */
    companion object CREATOR : Parcelable.Creator<SubTabRule> {
        override fun createFromParcel(parcel: Parcel): SubTabRule {
            return SubTabRule(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else Score.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else Score.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else Score.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else Score.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<SubTabRule?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(min)
            writeString(max)
            // Writes 1 before a present score and a lone 0 for null. For example, a null Antutu
            // score and a present 3DMark score give 0, then 1, then the 3DMark fields.
            if (antutuScore == null) {
                writeInt(0)
            } else {
                writeInt(1)
                antutuScore.writeToParcel(this, flags)
            }
            if (threeDMarkScore == null) {
                writeInt(0)
            } else {
                writeInt(1)
                threeDMarkScore.writeToParcel(this, flags)
            }
            if (geekBenchSingleScore == null) {
                writeInt(0)
            } else {
                writeInt(1)
                geekBenchSingleScore.writeToParcel(this, flags)
            }
            if (geekBenchMultiScore == null) {
                writeInt(0)
            } else {
                writeInt(1)
                geekBenchMultiScore.writeToParcel(this, flags)
            }
        }
    }
}
