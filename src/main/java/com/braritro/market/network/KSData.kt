/*
 * Gson model for the data block of a document import response, with progress, data and key strings
 * that default to empty.
 */
package com.braritro.market.network

import com.google.gson.annotations.SerializedName

data class KSData(
    @SerializedName("progress")
    val progress: String = "",
    @SerializedName("data")
    val data: String = "",
    @SerializedName("key")
    val key: String = ""
)
