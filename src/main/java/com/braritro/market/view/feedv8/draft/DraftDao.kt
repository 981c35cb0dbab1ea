package com.braritro.market.view.feedv8.draft

import kotlinx.coroutines.flow.Flow

/** The saved drafts: those of a type as they change, and their insertion, update and removal. */
interface DraftDao {
    fun getDraftsByType(type: String): Flow<List<DraftEntity>>

    /** Stores a new draft; answers its id. */
    suspend fun insert(entity: DraftEntity): Long

    suspend fun update(entity: DraftEntity)

    suspend fun delete(entity: DraftEntity)

    suspend fun deleteByType(type: String)
}
