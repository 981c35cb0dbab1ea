/*
 * Loads one rewarded video through the ByteDance ad SDK and shows it, then reports the reward
 * outcome to a RewardAdShowListener. load awaits SDK initialization, builds an ad slot that
 * carries rewardId and feedId, and keeps the loaded ad. show must follow a successful load,
 * because it returns at once when no ad is held. During playback the interaction callbacks record
 * reward, close and skip state in shared fields, and a reward with code 60007 is checked again by
 * the server through requestRewardVerify. The verifying and pending flags decide whether the close
 * callback or the finished server check sends the result, so the result goes out after the ad
 * closes and any check has ended.
 */
package com.braritro.market.view.ad.toutiao

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.braritro.market.util.ContextUtils
import com.braritro.market.extend.await
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.network.CoolApkRuntimeException
import com.braritro.market.util.AppLogger
import com.braritro.market.util.RxSchedulers
import com.braritro.market.view.ad.AdCallback
import com.braritro.market.view.ad.RewardAdShowListener
import com.braritro.market.view.ad.RewardAdSource
import com.braritro.market.widget.ToastUtils2
import com.qq.e.ads.cfg.VideoOption
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class TTRewardVideoAdSource(
    private val context: Context,
    private val rewardType: String,
    private val rewardId: String,
    private val rewardSign: String,
    private val posId: String,
    private val feedId: String
) : RewardAdSource {

    /**
     * True from the moment the slot request is sent until the SDK answers with an ad or an error;
     * isLoading exposes it.
     */
    private val loading = AtomicBoolean(false)

    // 是否已经获得奖励，以及奖励的信息
    private var rewardArrived = false
    /**
     * Reward flag from the SDK callback, replaced by the server answer when a verification
     * succeeds.
     */
    private var rewardValid = false
    /**
     * Code read from the reward extras; 60007 starts server verification, and the value is passed
     * unchanged to onRewardResult.
     */
    private var rewardCode = 0
    private var adClosed = false
    /**
     * Set only when the user skips before any reward arrived; it stops the result from being
     * reported at all.
     */
    private var skipped = false

    // 服务端验证奖励中
    private val verifying = AtomicBoolean(false)
    /**
     * True while the server request is in flight; together with verifying it makes onAdClose leave
     * reporting to requestRewardVerify.
     */
    private val pending = AtomicBoolean(false)

    private var adNative: TTAdNative? = null
    private var rewardVideoAd: TTRewardVideoAd? = null
    private var showListener: RewardAdShowListener? = null

    override fun isLoading(): Boolean = loading.get()

    override fun load(listener: AdCallback?) {
        ContextUtils.getLifecycleOwner(context).lifecycleScope.launch {
            // SDK initialization is awaited here; a false result ends the load with an error and
            // no ad is requested.
            val inited = TTAdManagerHolder.delayInitSdk.init(context.applicationContext)
            if (!inited) {
                listener?.onError(Exception("头条未初始化"))
                return@launch
            }
            // The loader is created once and stays null if the SDK gives no ad manager, which the
            // next check reports as the same error.
            createAdNative()
            val ttan = adNative
            if (ttan == null) {
                listener?.onError(Exception("头条未初始化"))
                return@launch
            }
            AppLogger.d("reward video ad pos id: $posId")
            val activity = ContextUtils.getActivity(context)
            // The slot is built and requested inside the runWithLogin block and uses the uid from
            // the current login session.
            UserActionHelper.runWithLogin(activity, "抱歉，登录后才可享受去广告服务") {
                // reward_id and feed_id are sent twice as the same JSON: once as the mediation
                // extra and once as the media extra.
                val slot = AdSlot.Builder()
                    .setCodeId(posId)
                    .setUserID(ApiManager.getInstance().getLoginSession().uid)
                    .setOrientation(TTAdConstant.VERTICAL)
                    .setMediationAdSlot(
                        MediationAdSlot.Builder()
                            .setExtraObject(
                                "key_gdt_video_option",
                                VideoOption.Builder()
                                    .setAutoPlayPolicy(0)
                                    .setAutoPlayMuted(true)
                                    .build()
                            )
                            .setExtraObject(
                                "gromoreExtra",
                                JSONObject()
                                    .put("reward_id", rewardId)
                                    .put("feed_id", feedId)
                                    .toString()
                            )
                            .setBidNotify(true)
                            .setMuted(true)
                            .build()
                    )
                    .setMediaExtra(
                        JSONObject()
                            .put("reward_id", rewardId)
                            .put("feed_id", feedId)
                            .toString()
                    )
                    .build()
                // loading turns true just before the request, and each answer path below sets it
                // back to false.
                loading.set(true)
                listener?.onLoading()
                ttan.loadRewardVideoAd(slot, object : TTAdNative.RewardVideoAdListener {
                    override fun onError(code: Int, message: String) {
                        AppLogger.e("onError $code, $message")
                        loading.set(false)
                        listener?.onError(CoolApkRuntimeException("获取激励视频失败: $code"))
                    }

                    override fun onRewardVideoAdLoad(
                        ttRewardVideoAd: TTRewardVideoAd
                    ) {
                        AppLogger.d("onRewardVideoAdLoad")
                        loading.set(false)
                        // Keeping the ad lets show play it; it is dropped again once a reward
                        // arrives.
                        rewardVideoAd = ttRewardVideoAd
                        listener?.onLoaded(ttRewardVideoAd)
                    }

                    @Deprecated("Deprecated in Java")
                    override fun onRewardVideoCached() {
                        AppLogger.d("onRewardVideoCached")
                    }

                    override fun onRewardVideoCached(ttRewardVideoAd: TTRewardVideoAd?) {
                        AppLogger.d("onRewardVideoCached")
                    }
                })
            }
        }
    }

    override fun show(listener: RewardAdShowListener?) {
        // Without a loaded ad, show does nothing and no listener callback fires.
        val ad = rewardVideoAd ?: return
        showListener = listener
        // Per-show state is reset so flags from an earlier playback cannot affect this one.
        rewardArrived = false
        rewardValid = false
        rewardCode = 0
        adClosed = false
        skipped = false
        ad.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
            override fun onAdShow() {

            }

            override fun onAdVideoBarClick() {

            }

            override fun onAdClose() {
                adClosed = true
                // If a verification is queued or running, reporting waits for requestRewardVerify;
                // otherwise the result goes out now, for example valid true with code 0 when no
                // verification was needed.
                if (!verifying.get() && !pending.get()) {
                    showRewardResult()
                }
            }

            override fun onVideoComplete() {

            }

            override fun onVideoError() {

            }

            @Deprecated("use onRewardArrived")
            override fun onRewardVerify(
                rewardVerify: Boolean,
                rewardAmount: Int,
                rewardName: String?,
                code: Int,
                msg: String?
            ) {
                // 已废弃的回调
            }

            override fun onRewardArrived(
                rewardVerify: Boolean,
                rewardType: Int,
                extraInfo: Bundle
            ) {
                AppLogger.d("onRewardArrived $rewardVerify, $rewardType, $extraInfo")
                val info = RewardExtraInfo(extraInfo)
                rewardArrived = true
                rewardValid = rewardVerify
                rewardCode = info.code
                // Only this code asks the server; verifying is set before the request so the
                // coroutine finds the check queued.
                if (rewardCode == 60007) {
                    verifying.set(true)
                    requestRewardVerify(
                        rewardType = this@TTRewardVideoAdSource.rewardType,
                        rewardId = this@TTRewardVideoAdSource.rewardId,
                        feedId = feedId,
                        rewardName = info.rewardName ?: "",
                        rewardAmount = info.rewardAmount.toString(),
                        rewardSign = this@TTRewardVideoAdSource.rewardSign
                    )
                }
                // The ad is cleared after a reward, so a later show returns early until load is
                // called again.
                clearRewardVideoAd()
            }

            override fun onSkippedVideo() {
                AppLogger.d("onSkippedVideo")
                // A skip after the reward has arrived leaves the result reportable.
                if (!rewardArrived) skipped = true
            }

        })
        ad.showRewardVideoAd(ContextUtils.getActivity(context))
    }

    fun clearRewardVideoAd() {
        rewardVideoAd = null
    }

    private fun showRewardResult() {
        // A skipped playback sends nothing to the listener.
        if (!skipped) {
            showListener?.onRewardResult(rewardValid, rewardCode)
        }
    }

    private fun createAdNative() {
        if (adNative == null) {
            val adManager = TTAdSdk.getAdManager()
            if (adManager != null) {
                val activity = ContextUtils.getActivity(context)
                // Prefers the activity behind the context and falls back to the context itself.
                adNative = adManager.createAdNative(activity ?: context)
            }
        }
    }

    private fun requestRewardVerify(
        rewardType: String,
        rewardId: String,
        feedId: String,
        rewardName: String,
        rewardAmount: String,
        rewardSign: String
    ): Job {
        // Example: the user closes the ad while the request runs, so onAdClose sees pending true
        // and does nothing; the request then ends, sets rewardValid from the server and, since
        // adClosed is true, reports here. If the ad closes later instead, onAdClose reports
        // because both flags are false.
        return ContextUtils.getLifecycleOwner(context).lifecycleScope.launchWhenCreated {
            withContext(Dispatchers.IO) {
                try {
                    // The verifying flag is used up once; a job that finds it already cleared does
                    // nothing.
                    if (!verifying.get()) return@withContext
                    verifying.set(false)
                    pending.set(true)
                    val valid = ApiManager.getInstance()
                        .rewardVerify(
                            rewardType,
                            rewardId,
                            feedId,
                            rewardName,
                            rewardAmount,
                            rewardSign
                        )
                        .map(RxSchedulers.resultData())
                        .await()
                    // The server answer replaces the SDK's rewardValid.
                    pending.set(false)
                    rewardValid = valid
                    if (adClosed) showRewardResult()
                } catch (e: Exception) {
                    // On failure pending is cleared and an error toast is shown; rewardValid keeps
                    // the SDK value and no result is sent from here.
                    pending.set(false)
                    ToastUtils2.showError(context, e)
                }
            }
        }
    }
}
