/*
 * Retrofit interface for two form-encoded POSTs that create and edit a product album. Both are
 * suspend functions returning the raw Response<ResponseBody>, so checking the HTTP status and
 * parsing the body are left to the caller. productItems is sent as extra form fields next to the
 * named ones.
 */
package com.braritro.market.remote

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The product album (goods list) calls. The answer body is read by ProductAlbumRepository.
 */
interface ProductAlbumApi {

    @FormUrlEncoded
    @POST("v6/productAlbum/create")
    suspend fun createProductAlbum(
        @Field("title") title: String,
        @Field("description") description: String,
        @Field("album_type") albumType: Int,
        @FieldMap productItems: Map<String, String>
    ): Response<ResponseBody>

    /**
     * Edit sends the same fields as create, plus the id of the album to change.
     */
    @FormUrlEncoded
    @POST("v6/productAlbum/edit")
    suspend fun editProductAlbum(
        @Field("id") id: String,
        @Field("title") title: String,
        @Field("description") description: String,
        @Field("album_type") albumType: Int,
        @FieldMap productItems: Map<String, String>
    ): Response<ResponseBody>
}
