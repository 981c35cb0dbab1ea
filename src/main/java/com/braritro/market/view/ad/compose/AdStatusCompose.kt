/*
 * Turns entities into ad statuses that Compose can observe, and hides ad entries in a list until
 * their ad has loaded. The entity overload builds an AdInfo from the entity's ad key and id. The
 * AdInfo overload starts from ScopeAdManager's current status and then collects loadAd updates.
 * The list function calls it once for each ad entity, keyed by entity id, then filters the list.
 */
package com.braritro.market.view.ad.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember

import com.braritro.market.extend.adKey
import com.braritro.market.extend.entityIdOf
import com.braritro.market.model.Entity
import com.braritro.market.util.AppLogger
import com.braritro.market.view.ad.scope.AdInfo
import com.braritro.market.view.ad.scope.AdStatus
import com.braritro.market.view.ad.scope.AdStatusLoaded
import com.braritro.market.view.ad.scope.ScopeAdManager

// ================= 基于完整信息使用的广告 =================

@Composable
fun rememberAdStatus(
    scopeAdManager: ScopeAdManager,
    entity: Entity,
    extraData: Map<String, String>? = null
): AdStatus? {
    // An entity without an ad key returns null, so no ad is requested.
    val adKey = entity.adKey() ?: return null
    val entityId = entity.entityIdOf()
    return rememberAdStatus(
        scopeAdManager, AdInfo.create(adKey).copy(
            entityId = entityId,
        ), extraData
    )
}

@Composable
fun rememberAdStatus(
    scopeAdManager: ScopeAdManager,
    key: AdInfo,
    extraData: Map<String, String>? = null
): AdStatus {
    val defaultAdStatus = scopeAdManager.getAdStatus(key)
    // Collection restarts when the slot id, the manager or extraData changes.
    return produceState(defaultAdStatus, key.slotId(), scopeAdManager, extraData) {
        scopeAdManager.loadAd(key, 3_000L, extraData).collect { adStatus ->
            value = adStatus
        }
    }.value
}

// 根据提供的数据生成数据，但是在加载广告中，如果广告展示了，就展示，没有展示就不展示该部分数据了
@Composable
fun rememberEntityListWithLoadedAds(
    scopeAdManager: ScopeAdManager,
    dataList: List<Entity>,
    adDisplayFilter: (Entity, AdStatusLoaded) -> Boolean = { _, _ -> true }
): List<Entity> {

    // 为每个广告项存储加载状态
    val adStatuses = dataList.mapNotNull { entity ->
        val adKey = entity.adKey() ?: return@mapNotNull null
        // Statuses are remembered by call position, so reordering ad entities shifts their state,
        // and a repeated entity id keeps only its last status.
        val entityId = entity.entityIdOf()
        entityId to rememberAdStatus(
            scopeAdManager,
            AdInfo.create(adKey).copy(
                entityId = entityId,
            )
        )
    }.toMap()

    return remember(dataList, adStatuses, adDisplayFilter) {
        // 过滤掉未展示的广告项
        val filteredList = dataList.filter { entity ->
            if (entity.adKey() == null) {
                true
            } else {
                val adStatus = adStatuses[entity.entityIdOf()]

                // Any status other than AdStatusLoaded, including a missing one, hides the entity.
                // For example, five items with two ads, one of them loaded, gives four.
                when {
                    // 广告成功加载的，采用外部函数进行过滤
                    adStatus is AdStatusLoaded -> adDisplayFilter(entity, adStatus)
                    else -> false
                }
            }
        }

        // 打印过滤信息
        AppLogger.log("过滤结果: 原始=${dataList.size}, 过滤后=${filteredList.size}, 广告=${adStatuses.size}")
        filteredList
    }
}
