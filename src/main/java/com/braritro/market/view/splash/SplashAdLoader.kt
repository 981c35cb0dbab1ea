/*
 * Loads one splash ad from the ad source described by an AdTypeData, reporting each stage through
 * caller-supplied callbacks. start() launches a coroutine on the main dispatcher that first waits,
 * with a time limit, for the source's SDK init flow to report a result, and triggers init if the
 * flow says it is needed. It then computes the available ad size and suspends on the
 * callback-based loadAd through suspendCancellableCoroutine, under a second time limit. Failures
 * log a trace, send a report and store an error timestamp, and every outcome ends in exactly one
 * of the failure or success callbacks.
 */
package com.braritro.market.view.splash

import android.app.Activity
import android.content.Context
import com.braritro.market.ThemeManager
import com.braritro.market.log.LogManager
import com.braritro.market.manager.AdTypeData
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.AppSettings
import com.braritro.market.util.ReportSplashException
import com.braritro.market.view.ad.AdLoadCallback
import com.braritro.market.view.ad.AdSource2
import com.braritro.market.view.ad.AdSourceFactory
import com.braritro.market.view.ad.SdkManagerUtils
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Each instance is tied to one source name, app id and position id, and builds its ad source once
 * when constructed.
 */
class SplashAdLoader(
    adTypeData: AdTypeData,
    traceId: String?
) {

    private val adConfig = AppSettings.getInstance()

    private val adSourceName = adTypeData.adSourceName
    private val appId = adTypeData.appId
    private val posId = adTypeData.posId
    /**
     * Read once from AppSettings; it is passed to the ad source and is also the base of start's
     * default load timeout.
     */
    private val splashTimeout = adConfig.splashTimeout

    private val logger = LogManager.getInstance().getTraceLogger(traceId)

    /**
     * This can be null, in which case start() logs the source name and returns null without
     * launching anything.
     */
    private val adSource = AdSourceFactory.create(adSourceName, appId, posId, splashTimeout, logger.traceId)


    /**
     * 计算实际可用的广告尺寸
     */
    private fun calculateSplashSize(activity: Activity, adSource: AdSource2): SplashAdSize {
        // The ratio is the pair's second value divided by its first; a pair of (1080, 1920) gives
        // about 1.78, and a null pair falls back to 16/9.
        val ratio = adSource.getSizeRatio()?.let {
            it.second / it.first.toFloat()
        } ?: (16f / 9f)
        val (width, height, bottomHeight) = SplashScreenSize.calculate(
            activity,
            ratio,
            adSource.bottomHeight
        )
        logger.info("Calculate available size: ($width x $height), bottomHeight: $bottomHeight")
        return SplashAdSize(width, height, bottomHeight)
    }

    /**
     * Turns the one-shot callback API into a suspending call that returns the loaded view or
     * throws an Exception carrying the failure message.
     */
    private suspend fun loadAdCoroutine(
        adSource: AdSource2,
        context: Context,
        splashAdSize: SplashAdSize,
        onException: (String) -> Unit
    ): Any = suspendCancellableCoroutine { continuation ->
        loadAdInternal(
            adSource = adSource,
            context = context,
            splashAdSize = splashAdSize,
            onSuccess = {
                if (continuation.isActive) {
                    continuation.resume(it)
                } else {
                    // A cancelled continuation means withTimeoutOrNull in start() already gave up,
                    // so a late callback is silently dropped.
                    if (continuation.isCancelled) {
                        return@loadAdInternal
                    }
                    // Reached when a callback arrives after the continuation already completed
                    // without being cancelled; the message goes to onException, which start()
                    // wires to onAdLoadFailed.
                    onException("wtf? already resumed, but proposed with update CompletedExceptionally")
                }
            },
            onFailure = {
                if (continuation.isActive) {
                    continuation.resumeWithException(Exception(it))
                } else {
                    if (continuation.isCancelled) {
                        return@loadAdInternal
                    }
                    onException("already resumed: $it")
                }
            }
        )
    }

    /**
     * 底层广告加载
     */
    private fun loadAdInternal(
        adSource: AdSource2,
        context: Context,
        splashAdSize: SplashAdSize,
        onSuccess: (Any) -> Unit,
        onFailure: (String) -> Unit
    ) {
        // Exceptions thrown synchronously by loadAd are turned into onFailure, so callers see one
        // failure path.
        try {
            // 调用适配器加载广告，使用实际可用尺寸
            val startTime = System.currentTimeMillis()
            adSource.loadAd(
                context = context,
                width = splashAdSize.width,
                height = splashAdSize.height,
                callback = object : AdLoadCallback {
                    override fun onSuccess(view: Any) {
                        // Measured from just before loadAd was called, so this includes the SDK's
                        // own request time.
                        val elapsedTime = System.currentTimeMillis() - startTime
                        logger.info("ad load success，it takes: ${elapsedTime}ms")
                        onSuccess(view)
                    }

                    override fun onError(exception: Throwable) {
                        val elapsedTime = System.currentTimeMillis() - startTime
                        val errorMsg = "ad load fail, it takes: ${elapsedTime}ms, (name: ${adSource.getName()}, appId: $appId, posId: $posId), message: ${exception.message}"
                        logger.info(errorMsg)
                        // On every load error, the code logs the message, reports it, and writes
                        // the error timestamp before calling onFailure.
                        ThemeManager.getInstance().report(ReportSplashException(errorMsg))

                        // 记录广告错误时间戳
                        markAdErrorTimestamp()

                        onFailure(errorMsg)
                    }
                }
            )
        } catch (e: Exception) {
            logger.error(e)
            onFailure(e.message ?: "Unknown error")
        }
    }


    /**
     * 记录广告请求错误时间。
     */
    private fun markAdErrorTimestamp() {
        logger.info("Mark ad error timestamp")
        // Stores the current time in milliseconds under a fixed key, and apply() writes it
        // asynchronously.
        ApiManager.getInstance().editor
            .putLong("TENCENT_AD_ERROR_TIMESTAMP", System.currentTimeMillis())
            .apply()
    }

    fun start(
        activity: Activity,
        coroutineScope: CoroutineScope,
        waitForMainInit: Boolean = false,
        initSdkTimeout: Duration = 1_200.milliseconds,
        loadAdTimeout: Duration = (splashTimeout + 1_000).milliseconds,
        onSdkInitSuccess: (SplashAdSize) -> Unit,
        onSdkInitFailed: (String) -> Unit,
        onAdLoading: () -> Unit,
        onAdLoadSuccess: (Any) -> Unit,
        onAdLoadFailed: (String) -> Unit
    ): AdSource2? {
        logger.info("splashAdLoader start")
        val adSource = adSource

        if (adSource == null) {
            logger.info("can not found adSource: $adSourceName")
            return null
        }

        // start() returns the ad source at once; everything after this runs later on the main
        // thread, and the callbacks fire there.
        coroutineScope.launch(Dispatchers.Main) {
            // A null result means the init timeout ran out before the flow emitted a non-null
            // isSuccess; filterNotNull skips states that have not decided yet.
            val initSuccess = withTimeoutOrNull(initSdkTimeout) {
                val flow = SdkManagerUtils.getInitFlow(adSourceName)
                // Init is only triggered when the current flow value reports it is needed, so an
                // SDK that is already initialised is not initialised again.
                if (flow.value.needsInit()) {
                    logger.info("[SplashAdLoader.start] init splash sdk")
                    SdkManagerUtils.initSplashAdSdk(activity.applicationContext, adSourceName)
                }
                flow.map {
                    it.isSuccess
                }.filterNotNull().first()
            }

            if (initSuccess == null) {
                logger.info("splash ad SDK init timeout")
                onSdkInitFailed("splash ad SDK init timeout")
                return@launch
            } else if (!initSuccess) {
                logger.info("splash ad SDK init failed")
                onSdkInitFailed("splash ad SDK init failed")
                return@launch
            }
            logger.info("splash SDK is ready")

            val splashAdSize = calculateSplashSize(activity, adSource)
            onSdkInitSuccess(splashAdSize)

            // SDK 已就绪，开始加载广告
            try {
                onAdLoading()
                logger.info("start load ad")
                val startTime = System.currentTimeMillis()
                // When the load timeout expires, the suspended call is cancelled and this yields
                // null.
                val ad = withTimeoutOrNull(loadAdTimeout) {
                    loadAdCoroutine(
                        adSource = adSource,
                        context = activity,
                        splashAdSize = splashAdSize,
                        onException = onAdLoadFailed
                    )
                }
                val elapsedTime = System.currentTimeMillis() - startTime

                // loadAdCoroutine never returns null, so null here can only mean the timeout
                // expired.
                if (ad == null) {
                    onAdLoadFailed("ad load timeout: ${elapsedTime}ms")
                    return@launch
                }
                onAdLoadSuccess(ad)
            } catch (e: Exception) {
                // Cancellation of the caller's scope must propagate rather than be reported as an
                // ad failure.
                if (e is CancellationException) throw e
                // Load errors arrive here as the Exception created by resumeWithException, whose
                // message is the error text built in loadAdInternal.
                onAdLoadFailed(e.message ?: "unknown error")
            }
        }

        return adSource
    }
}
