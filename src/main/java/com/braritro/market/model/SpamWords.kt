/*
 * Holds keyword lists and keyword-to-list maps, and flattens them into an Android Parcel and back.
 * writeToParcel writes two string lists, then each of the three maps as a count followed by key
 * and list pairs, then a final list. createFromParcel reads the same sequence back, so the two
 * methods must change together. Maps are rebuilt as LinkedHashMap, which keeps the order the
 * entries were written in.
 */
package com.braritro.market.model

import android.os.Parcel
import android.os.Parcelable

import java.util.LinkedHashMap

data class SpamWords(
    val disallowHeadlineMessageKeywords: List<String>,
    val autoBlockFeedWordsKeywords: List<String>,
    val hitTagOnlySelfKeywords: Map<String, List<String>>,
    val hitProductOnlySelfKeywords: Map<String, List<String>>,
    val hitApkOnlySelfKeywords: Map<String, List<String>>,
    val onlySelfKeywords: List<String>
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeStringList(disallowHeadlineMessageKeywords)
        out.writeStringList(autoBlockFeedWordsKeywords)
        // The size goes first so the reader knows how many pairs follow; a map with 2 entries
        // writes 2, then key, list, key, list.
        out.writeInt(hitTagOnlySelfKeywords.size)
        for (item in hitTagOnlySelfKeywords) {
            out.writeString(item.key)
            out.writeStringList(item.value)
        }
        out.writeInt(hitProductOnlySelfKeywords.size)
        for (item in hitProductOnlySelfKeywords) {
            out.writeString(item.key)
            out.writeStringList(item.value)
        }
        out.writeInt(hitApkOnlySelfKeywords.size)
        for (item in hitApkOnlySelfKeywords) {
            out.writeString(item.key)
            out.writeStringList(item.value)
        }
        // This list is written last, after all three maps, and is read last.
        out.writeStringList(onlySelfKeywords)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SpamWords> = object : Parcelable.Creator<SpamWords> {

            override fun createFromParcel(parcel: Parcel): SpamWords {
                // The !! assertions hold because writeToParcel only writes the non-null lists and
                // keys that the property types require.
                val disallowHeadlineMessageKeywords = parcel.createStringArrayList()!!

                val autoBlockFeedWordsKeywords = parcel.createStringArrayList()!!

                val hitTagOnlySelfCount = parcel.readInt()
                // The count also sets the initial capacity. A count of zero gives an empty map and
                // skips the loop.
                val hitTagOnlySelfKeywords = LinkedHashMap<String, List<String>>(hitTagOnlySelfCount)
                for (i in 0 until hitTagOnlySelfCount) {
                    // The key is read before its list, matching the write order.
                    hitTagOnlySelfKeywords[parcel.readString()!!] = parcel.createStringArrayList()!!
                }

                val hitProductOnlySelfCount = parcel.readInt()
                val hitProductOnlySelfKeywords = LinkedHashMap<String, List<String>>(hitProductOnlySelfCount)
                for (i in 0 until hitProductOnlySelfCount) {
                    hitProductOnlySelfKeywords[parcel.readString()!!] = parcel.createStringArrayList()!!
                }

                val hitApkOnlySelfCount = parcel.readInt()
                val hitApkOnlySelfKeywords = LinkedHashMap<String, List<String>>(hitApkOnlySelfCount)
                for (i in 0 until hitApkOnlySelfCount) {
                    hitApkOnlySelfKeywords[parcel.readString()!!] = parcel.createStringArrayList()!!
                }

                val onlySelfKeywords = parcel.createStringArrayList()!!

                return SpamWords(disallowHeadlineMessageKeywords, autoBlockFeedWordsKeywords, hitTagOnlySelfKeywords, hitProductOnlySelfKeywords, hitApkOnlySelfKeywords, onlySelfKeywords)
            }

            // The framework fills the null slots of this array itself.
            override fun newArray(size: Int): Array<SpamWords?> {
                return arrayOfNulls<SpamWords>(size)
            }
        }
    }
}
