/*
 * Holds an album's optional id, title, description, numeric type and product items.
 */
package com.braritro.market.model

data class ProductAlbumRequest(
    val id: String? = null,
    val title: String,
    val description: String,
    val albumType: Int,
    val productItems: List<ProductAlbumItem>
)
