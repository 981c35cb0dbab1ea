/*
 * Keeps one ad-status flow per AdInfo slot, each written by a loader job launched in the given
 * lifecycle scope, and decides on each request whether to reuse or restart it. loadAd and
 * preloadAd both ask shouldReload, which judges the cached flow's current status. On a reload,
 * reloadAd cancels the old job through removeFlow, starts a loader from AdLoaderFactory and stores
 * the new flow and job under the key. The map is shared by every public method: remove and
 * removeIfFinished drop entries, and replaceKey moves an entry to a new key while its job keeps
 * running.
 */
package com.braritro.market.view.ad.scope

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.braritro.market.ThemeManager
import com.braritro.market.log.LogManager
import com.braritro.market.util.AppLogger
import com.braritro.market.util.ReportFeedException
import com.braritro.market.view.ad.scope.AdLoaderFactory.PreloadType
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ScopeAdManager(private val scope: LifecycleCoroutineScope, val scopeContext: Context?) {

    /**
     * Pairs the flow handed to callers with the job that writes it, so that dropping a key can
     * also stop the writer.
     */
    private data class ADFlowData(
        val flow: StateFlow<AdStatus>,
        val loaderJob: Job
    )

    /**
     * Lookups use AdInfo equality, and each key holds at most one flow.
     */
    private val adFlows = ConcurrentHashMap<AdInfo, ADFlowData>()

    private fun removeFlow(key: AdInfo) {
        if (adFlows.containsKey(key)) {
            AppLogger.debug("移除广告流:  ${key.adTitle}")
            // The job is cancelled before the entry is removed, so the old loader stops writing to
            // a flow that earlier callers may still collect. Those callers keep its last value.
            AdJobCanceller.cancel(adFlows.getValue(key).loaderJob)
            adFlows.remove(key)
        }
    }

    private fun reloadAd(key: AdInfo, timeout: Long, preloadType: PreloadType, extraData: Map<String, String>?): Flow<AdStatus> {
        removeFlow(key)

        // Starts as loading, so callers see loading before the job runs. shouldReload treats
        // loading as in progress, so repeated requests reuse this flow.
        val stateFlow = MutableStateFlow(AdStatus.loading())

        // launchWhenCreated holds the loader until the lifecycle is at least CREATED.
        val loaderJob = scope.launchWhenCreated {
            try {
                var startTime: Long = 0
                // Falls back to the app context. If both contexts are null, the !! throws, and the
                // generic catch turns that into an AdStatusFail.
                val adLoader = AdLoaderFactory.createLoader(
                    (scopeContext ?: ThemeManager.appContext())!!,
                    name = key.name, appId = key.appId, posId = key.posId,
                    timeout = timeout, preloadType = preloadType, extraData = extraData
                )
                adLoader.load().collect { status ->
                    if (status == AdStatus.loading()) {
                        // Marks when the loader reported loading. For example, loading at t=1000
                        // followed by loaded at t=1800 logs 800 ms.
                        startTime = System.currentTimeMillis()
                    }
                    // Reads stateFlow before the assignment below, so only the first change from
                    // loading to a final status is timed.
                    if (stateFlow.value == AdStatus.loading() && (status is AdStatusFail
                                || status is AdStatusLoaded)) {
                        AppLogger.debug("广告 ${key.adTitle} 加载耗时, ${System.currentTimeMillis() - startTime}毫秒, ${status::class.java.simpleName}")
                    }
                    // Failures are reported to both loggers but are still published to collectors
                    // like any other status.
                    if (status is AdStatusFail) {
                        val reportMessage = "load ad fail, (name: ${key.name}, appId: ${key.appId}, posId: ${key.posId}), message: ${status.message}:${status.code}"
                        LogManager.getInstance().info("ScopeAd", reportMessage)
                        AppLogger.logException(ReportFeedException(reportMessage))
                    }
                    stateFlow.value = status
                }
            } catch (e: CancellationException) {
                // 协程取消时直接抛出，不当作加载失败
                throw e
            } catch (e: Exception) {
                // Any other exception becomes a fail status, so collectors always see an end state
                // instead of loading forever.
                stateFlow.value = AdStatusFail(e.message ?: "未知错误")
                e.printStackTrace()
            }
        }

        // Stored right after launch, when the job may not have emitted yet.
        adFlows[key] = ADFlowData(stateFlow, loaderJob)

        return stateFlow
    }

    private fun shouldReload(key: AdInfo, expireDuration: Long): Boolean {
        // A missing key counts as none, which always forces a load.
        val currentFalseValue = if (adFlows.containsKey(key)) adFlows.getValue(key).flow.value else AdStatus.none()
        AppLogger.debug("广告流当前状态: ${key.adTitle}, ${currentFalseValue::class.java.simpleName}")
        val shouldReload = when {
            currentFalseValue is AdStatusNone
                    || currentFalseValue is AdStatusLoadedWithEvent -> true
            // A failed slot is reused for 10 s. A request 9 s after the failure gets the failed
            // flow, and one at 11 s reloads.
            currentFalseValue is AdStatusFail -> System.currentTimeMillis() - currentFalseValue.failTimeMill > 10 * 1000
            currentFalseValue is AdStatusLoaded -> {
                // loadAd passes 50 min and preloadAd passes 30 min. An ad loaded 40 min ago is
                // therefore reused by loadAd but reloaded by preloadAd.
                System.currentTimeMillis() - currentFalseValue.loadTimeMill > expireDuration
            }
            else -> false
        }
        return shouldReload
    }

    fun remove(key: AdInfo) {
        removeFlow(key)
    }

    fun removeIfFinished(key: AdInfo) {
        if (adFlows.containsKey(key)) {
            val status = getAdStatus(key)
            // Only final statuses are dropped, so a slot still loading keeps its job.
            if (status is AdStatusFail || status is AdStatusLoadedWithEvent || status is AdStatusLoaded) {
                removeFlow(key)
            }
        }
    }

    fun getAdStatus(key: AdInfo): AdStatus {
        return adFlows[key]?.flow?.value ?: AdStatus.none()
    }

    fun loadAd(key: AdInfo, timeout: Long, extraData: Map<String, String>? = null): Flow<AdStatus> {
        val reload = shouldReload(key, 50 * 60 * 1000L)
        return if (reload) {
            AppLogger.debug("广告流: 开始新的广告流广告 ${key.adTitle}")
            reloadAd(key, timeout, PreloadType.LOAD, extraData)
        } else {
            AppLogger.debug("广告流: 使用上次的广告流")
            // Reached only when shouldReload found the key present, because a missing key forces a
            // reload.
            adFlows.getValue(key).flow
        }
    }

    fun replaceKey(key: AdInfo, newKey: AdInfo) {
        if (adFlows.containsKey(key)) {
            // The same job keeps writing to the same flow object, now under newKey.
            adFlows[newKey] = adFlows.getValue(key)
            adFlows.remove(key)
        } else {
            AppLogger.debug("找不到 $key")
        }
    }

    fun preloadAd(key: AdInfo, extraData: Map<String, String>?) {
        // Unsupported loader names are skipped silently, with no entry created.
        if (!AdLoaderFactory.isSupported(key.name)) {
            return
        }
        val reload = shouldReload(key, 30 * 60 * 1000L)
        if (reload) {
            // Checked again inside the coroutine because it may run later, after another call has
            // already started a load for this key.
            scope.launch(Dispatchers.Main.immediate) {
                if (shouldReload(key, 30 * 60 * 1000L)) {
                    AppLogger.debug("广告流预加载: 开始新的广告流广告 ${key.adTitle}")
                    // Preloads use a fixed 5000 timeout and the PRELOAD type, and their flow is
                    // picked up by a later loadAd.
                    reloadAd(key, 5000, PreloadType.PRELOAD, extraData)
                }
            }
        } else {
            AppLogger.debug("广告流预加载: 已存在可用的广告流")
        }
    }

    /** The statuses of the slot's ad: the loaded or loading one while it is fresh, else a new load. */
    fun statusFlow(key: AdInfo, timeout: Long): Flow<AdStatus> = loadAd(key, timeout)

    companion object

}
