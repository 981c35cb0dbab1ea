/*
 * Maps an ad type name string to a concrete AdLoader and answers whether a name is known.
 * isSupported checks the name alone and builds nothing. createLoader picks a loader class by name
 * and forwards posId and timeout, plus extra arguments to some loaders. appId is accepted but
 * never passed on.
 */
package com.braritro.market.view.ad.scope

import android.content.Context

object AdLoaderFactory {

    /**
     * 是否支持该广告类型
     */
    @Suppress("unused")
    fun isSupported(name: String): Boolean {
        // Matching is exact and case-sensitive, so "tt_splash" returns false.
        return when (name) {
            "GM_SPLASH",
            "TT_INTERSTITIAL",
            "GM_SELF_DRAW",
            "TO_SPLASH",
            "TT_SPLASH",
            "QQ_SPLASH",
            "GM_INTERSTITIAL",
            "TT_SELF_DRAW",
            "XM_SELF_DRAW",
            "TO_SELF_DRAW",
            "QQ_SELF_DRAW" -> true

            else -> false
        }
    }

    /**
     * Only TTInterstitialAdLoader and TTSelfDrawAdLoader receive this value; the other loaders are
     * built without it.
     */
    enum class PreloadType {
        UNKNOWN,
        PRELOAD,
        LOAD
    }

    /**
     * 根据广告类型名创建加载器，不支持的类型抛出异常
     */
    @Suppress("FunctionName")
    fun createLoader(
        context: Context,
        name: String,
        @Suppress("UNUSED_PARAMETER") appId: String,
        posId: String,
        timeout: Long,
        preloadType: PreloadType,
        extraData: Map<String, String>?,
    ): AdLoader {
        // GM_ and TT_ names for the same format share one loader class. TTSplashLoader takes
        // timeout converted with toInt(), while every other loader gets the Long. A name with no
        // branch throws RuntimeException instead of returning a loader.
        return when (name) {
            "GM_SPLASH",
            "TT_SPLASH" ->
                TTSplashLoader(context, posId, timeout.toInt())

            "GM_INTERSTITIAL",
            "TT_INTERSTITIAL" -> {
                TTInterstitialAdLoader(
                    context = context,
                    posId = posId,
                    timeout = timeout,
                    preloadType = preloadType,
                    extraData = extraData,
                )
            }

            "GM_SELF_DRAW",
            "TT_SELF_DRAW" -> {
                TTSelfDrawAdLoader(
                    context = context,
                    posId = posId,
                    timeout = timeout,
                    preloadType = preloadType,
                    extraData = extraData,
                )
            }

            "QQ_SPLASH" -> {
                GDTSplashLoader(context, posId, timeout)
            }

            "XM_SELF_DRAW" -> {
                XMSelfDrawAdLoader(context, posId, timeout)
            }

            "TO_SELF_DRAW" -> {
                TOSelfDrawAdLoader(context, posId, timeout, extraData)
            }

            "QQ_SELF_DRAW" -> {
                GDTSelfDrawAdLoader(context, posId, timeout, extraData)
            }

            else -> throw RuntimeException("NO SUPPORT FOR $name")
        }
    }
}
