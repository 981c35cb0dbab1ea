package com.braritro.market.view.anylist

import com.braritro.market.view.feedv8.draft.DraftEntity
import com.google.gson.Gson

/**
 * An anything list that the user has not posted yet: its title, description and products, as a
 * plain list or in tiers (isLadder). It is kept as a draft of type "ProductAlbum".
 */
data class ProductAlbumDraft(
    val id: String = "0",
    val title: String = "",
    val description: String = "",
    val isLadder: Boolean = false,
    val products: List<ProductInfo> = emptyList(),
    val ladderItems: List<AdapterItem> = emptyList(),
    val updateTime: Long = 0L,
) {
    /** A title, a description or a named product. */
    fun hasContent() = title.isNotBlank() || description.isNotBlank() ||
            products.any { it.name.isNotBlank() } || ladderItems.any { it.product.name.isNotBlank() }

    fun toEntity(): DraftEntity? = DraftEntity(TYPE, title, Gson().toJson(this), updateTime.toString())
        .apply { id = this@ProductAlbumDraft.id.toLongOrNull() ?: 0L }

    companion object {
        const val TYPE = "ProductAlbum"

        fun fromEntity(entity: DraftEntity): ProductAlbumDraft? = try {
            Gson().fromJson(entity.content, ProductAlbumDraft::class.java)?.copy(id = entity.id.toString())
        } catch (e: RuntimeException) {
            null
        }
    }
}
