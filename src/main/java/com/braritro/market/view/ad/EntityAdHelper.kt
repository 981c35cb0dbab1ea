package com.braritro.market.view.ad

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.braritro.market.extend.adKey
import com.braritro.market.extend.entityIdOf
import com.braritro.market.extend.getStringExtra
import com.braritro.market.manager.AdAnalytics
import com.braritro.market.model.Entity
import com.braritro.market.view.ad.scope.AdInfo
import com.braritro.market.view.ad.scope.AdStatusLoaded
import com.braritro.market.view.ad.scope.ScopeAdManager
import com.braritro.market.view.ad.toutiao.TTRewardVideoAdSource
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.launch

/**
 * The ads of an entity list: the ad slot that each ad card asks for, the loaded ad that its holder
 * binds (through the page's ScopeAdManager), a card the user closes, and the reward video that
 * lets the user close an ad.
 */
open class EntityAdHelper @JvmOverloads constructor(
    private val scope: LifecycleCoroutineScope? = null,
    private val adManager: ScopeAdManager? = null,
    private val removeCard: ((Int) -> Unit)? = null,
) {

    /** The holder of an ad card: it binds the loaded ad, and hears when the card is disliked or closed. */
    interface AdHolder {
        fun bind(data: Any?, adNative: Any?) {}

        fun onDismissed() {}

        fun onAdClose() {}
    }

    /** The slot of an ad card (its "sponsorType"), told apart by the card's entity id; null for other entities. */
    open fun getAdInfo(entity: Entity): AdInfo? =
        entity.adKey()?.let { AdInfo.create(it).copy(entityId = entity.entityIdOf()) }

    private fun loadedAd(entity: Entity): AdStatusLoaded? =
        getAdInfo(entity)?.let { adManager?.getAdStatus(it) } as? AdStatusLoaded

    /** Whether the ad that the holder has bound is the one loaded for this card. */
    fun isSameEntity(entity: Entity, bound: AtomicReference<Any?>): Boolean {
        val loaded = loadedAd(entity) ?: return false
        return bound.get() != null && bound.get() === loaded.adData
    }

    /** Binds the card's ad to its holder once it is loaded. */
    fun bindHolder(entity: Entity, holder: AdHolder) {
        val info = getAdInfo(entity) ?: return
        val manager = adManager ?: return
        scope?.launch {
            manager.loadAd(info, 3000L).collect { status ->
                if (status is AdStatusLoaded) holder.bind(status.adData, status.adController?.getAd())
            }
        }
    }

    /** The user doesn't want the card: it leaves the list. */
    fun reportDislike(entityId: String?, position: Int) {
        AdAnalytics.trackEvent("广告不感兴趣 $entityId")
        if (position >= 0) removeCard?.invoke(position)
    }

    /** Shows the card's reward video (its "rewardAdId", "rewardSign" and slot "rewardSlotId"), then runs onClose, also when none comes. */
    fun runRewardVideo(context: Context, entity: Entity, onClose: () -> Unit) {
        val source = TTRewardVideoAdSource(
            context, "feed", entity.getStringExtra("rewardAdId").orEmpty(), entity.getStringExtra("rewardSign").orEmpty(),
            entity.getStringExtra("rewardSlotId").orEmpty(), entity.entityIdOf(),
        )
        source.load(object : AdCallback {
            override fun onLoaded(data: Any?) {
                source.show(object : RewardAdShowListener {
                    override fun onRewardResult(valid: Boolean, code: Int) = onClose()
                })
            }

            override fun onError(e: Throwable) = onClose()
        })
    }
}
