package com.braritro.market.view.ad.scope

import kotlinx.coroutines.flow.Flow

/** Loads one ad of a network and streams its statuses, loading first. */
abstract class AdLoader {
    abstract suspend fun loadAd(): Flow<AdStatus>

    suspend fun load(): Flow<AdStatus> = loadAd()
}
