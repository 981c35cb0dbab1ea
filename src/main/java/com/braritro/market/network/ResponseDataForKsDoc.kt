/*
 * Gson envelope for a document import response, holding an error number, a message, a result code
 * and the nested KSData.
 */
package com.braritro.market.network

import com.google.gson.annotations.SerializedName

data class ResponseDataForKsDoc(
    @SerializedName("errno")
    val errno: Int = 0,
    @SerializedName("msg")
    val msg: String = "",

    @SerializedName("data")
    val data: KSData,
    @SerializedName("result")
    val result: String = ""
)
