/*
 * Adapts GDT's SplashAD to AdSource2. loadAd only fetches the ad and reports it through the
 * AdLoadCallback; attachTo then shows it in a container. Later events go to the SplashAdListener
 * set by setListener, and the shown flag and the stored container connect the loading phase to the
 * showing phase. release drops both the ad and the listener.
 */
package com.braritro.market.view.ad.tencent

import android.content.Context
import android.view.ViewGroup
import com.braritro.market.view.ad.AdLoadCallback
import com.braritro.market.view.ad.AdSource2
import com.braritro.market.view.ad.SplashAdListener
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError

/** A GDT splash ad: fetched first, then shown in the splash screen's container. */
class GDTSplashAdSource(
    private val name: String,
    private val appId: String,
    private val posId: String,
    private val timeout: Int,
) : AdSource2() {

    private var splashAd: SplashAD? = null
    private var listener: SplashAdListener? = null
    private var shown = false
    private var container: ViewGroup? = null

    override fun getName(): String = name

    override fun loadAd(context: Context, width: Int, height: Int, callback: AdLoadCallback) {
        // lateinit lets the listener refer to the ad before the ad's constructor has returned.
        lateinit var ad: SplashAD
        ad = SplashAD(context, posId, object : SplashADListener {
            override fun onADClicked() {
                listener?.onAdClick(ad)
            }

            override fun onADDismissed() {
                // Close is reported only once attachTo has stored a container.
                listener?.onAdClose(container ?: return, ad)
            }

            override fun onADExposure() {
            }

            override fun onADLoaded(expireTimestamp: Long) {
                callback.onSuccess(ad)
            }

            override fun onADPresent() {
                shown = true
                listener?.onAdShow(ad)
            }

            override fun onADTick(millisUntilFinished: Long) {
            }

            override fun onNoAD(error: AdError) {
                // After onADPresent, a no-ad event is an error of the showing ad; before it, the
                // event is a failed load carrying the code and message.
                if (shown) listener?.onAdError(error.errorMsg) else callback.onError(Exception("${error.errorCode}: ${error.errorMsg}"))
            }
        }, timeout)
        splashAd = ad
        ad.fetchAdOnly()
    }

    override fun setListener(listener: SplashAdListener) {
        this.listener = listener
    }

    override fun attachTo(container: ViewGroup): Boolean {
        // Returns false before loadAd and after release.
        val ad = splashAd ?: return false
        this.container = container
        ad.showAd(container)
        return true
    }

    override fun isSplashShow(): Boolean = shown

    override fun getAdInfo(): String? = if (shown) "GDT $appId/$posId" else null

    override fun release() {
        splashAd = null
        listener = null
    }
}
