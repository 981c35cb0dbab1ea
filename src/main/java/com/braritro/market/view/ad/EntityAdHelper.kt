package com.braritro.market.view.ad

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import com.braritro.market.extend.adKey
import com.braritro.market.extend.entityIdOf
import com.braritro.market.extend.extraString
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

        fun onAdLoadWithNew(data: Any?, adNative: Any?) {}

        fun onDismissed() {}

        fun onAdClose() {}
    }

    /** The slot of an ad card (its "sponsorType"), told apart by the card's entity id; null for other entities. */
    open fun getAdInfo(entity: Entity): AdInfo? =
        entity.adKey()?.let { AdInfo.create(it).copy(entityId = entity.entityIdOf()) }

    private fun loadedAd(entity: Entity): AdStatusLoaded? =
        getAdInfo(entity)?.let { adManager?.getAdStatus(it) } as? AdStatusLoaded

    /** Whether the ad that the holder has bound is the one loaded for this card. */
    fun isSameEntity(entity: Entity, bound: AtomicReference<Any?>): Boolean = isAdBound(entity, bound.get())

    fun isAdBound(entity: Entity, bound: Any?): Boolean {
        val loaded = loadedAd(entity) ?: return false
        return bound != null && bound === loaded.adData
    }

    /** Binds the card's ad to its holder once it is loaded. */
    fun bindHolder(entity: Entity, holder: AdHolder) = load(entity, holder::bind)

    fun requestLoadAd(entity: Entity, holder: AdHolder) = load(entity, holder::onAdLoadWithNew)

    private fun load(entity: Entity, deliver: (Any?, Any?) -> Unit) {
        val info = getAdInfo(entity) ?: return
        val manager = adManager ?: return
        scope?.launch {
            manager.loadAd(info, 3000L).collect { status ->
                if (status is AdStatusLoaded) deliver(status.adData, status.adController?.getAd())
            }
        }
    }

    /** The targeting extras that the page hands the mediation with its loads; the lists hand none. */
    fun getAdExtras(): Map<String, Any?> = emptyMap()

    /** The card of the slot is closed: it leaves the list. */
    fun closeAd(adKey: String?, position: Int) {
        AdAnalytics.trackEvent("关闭广告 $adKey")
        if (position >= 0) removeCard?.invoke(position)
    }

    private val rewardAdLoader = RewardAdLoader()

    fun getRewardAdLoader(): RewardAdLoader = rewardAdLoader

    /** The reward videos that the cards show on request, by ad id. */
    val eventReporter = RewardAdReporter(rewardAdLoader)

    /** A tap on a card of the list (its entity id, its place). */
    fun recordClick(entityId: String, position: Int) = AdAnalytics.trackEvent("点击广告 $entityId $position")

    fun showRewardAd(context: Context, entity: Entity, onClose: () -> Unit) = runRewardVideo(context, entity, onClose)

    fun showRewardVideoDialog(context: Context, entity: Entity, onClose: () -> Unit) = runRewardVideo(context, entity, onClose)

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

/** The reward videos that the cards' "watch a video, no ads" bars load, by reward id; one is shown once loaded. */
class RewardAdLoader {
    private val sources = HashMap<String, RewardAdSource>()

    fun isLoading(rewardId: String): Boolean = sources[rewardId]?.isLoading() == true

    fun loadRewardAd(context: Context, slotId: String, rewardId: String, from: String, listener: AdCallback?) {
        val source = TTRewardVideoAdSource(context, from, rewardId, "", slotId, "")
        sources[rewardId] = source
        source.load(listener)
    }

    fun showRewardAd(context: Context, rewardId: String) {
        sources.remove(rewardId)?.show(null)
    }
}

/** Loads a card's reward video and shows it once loaded; the callback hears how the load went. */
class RewardAdReporter(private val loader: RewardAdLoader) {
    private val loaded = HashSet<String>()
    private val slots = HashMap<String, Pair<String, String>>()

    fun showAd(context: Context, adType: String, adId: String, adSource: String, callback: AdCallback?) {
        slots[adId] = adType to adSource
        loader.loadRewardAd(context, adType, adId, adSource, object : AdCallback {
            override fun onLoaded(data: Any?) {
                loaded += adId
                callback?.onAdLoaded(data)
                loader.showRewardAd(context, adId)
            }

            override fun onError(e: Throwable) {
                callback?.onAdFailed(e)
            }
        })
    }

    /** Loads the next video of the ad id (in the slot it was shown from), unless one is on its way. */
    fun preloadAd(context: Context, adId: String) {
        val (slot, source) = slots[adId] ?: return
        if (!loader.isLoading(adId)) loader.loadRewardAd(context, slot, adId, source, null)
    }

    fun isLoaded(adId: String): Boolean = adId in loaded
}

/** Whether the ad cards print which network served them (the debug preference "show_ad_info"). */
fun SharedPreferences.isShowAdInfo(): Boolean = getBoolean("show_ad_info", false)

/** The reward video of an ad card: its reward id, slot, and where it is asked from. */
fun Entity.rewardAdId(): String = extraString("rewardAdId").orEmpty()

fun Entity.rewardSlotId(): String = extraString("rewardSlotId").orEmpty()

fun Entity.rewardSource(): String = extraString("rewardSource", "feed")

/** Drops the click and touch handlers that an ad SDK set on a view it took as a click view. */
fun View.clearAdClickState() {
    setOnClickListener(null)
    setOnTouchListener(null)
    isClickable = false
}
