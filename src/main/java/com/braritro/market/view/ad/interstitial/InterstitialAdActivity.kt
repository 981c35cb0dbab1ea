/*
 * Shows a full-screen interstitial ad in Compose and closes it automatically after a countdown.
 * The ad is read lazily from the launching intent's "key_config" Parcelable extra, using the typed
 * getter on API 33 and newer and a cast on older versions. onCreate turns on the fake status bar
 * before super.onCreate, starts the close timer, sets the content and registers a back callback
 * that swallows presses. onDestroy cancels the timer so that finish() is not called later.
 */
package com.braritro.market.view.ad.interstitial

import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Parcelable
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import com.braritro.market.extend.setLightStatusBar
import com.braritro.market.model.InterstitialAd
import com.braritro.market.view.feedv8.FakeStatusBarActivity

class InterstitialAdActivity : FakeStatusBarActivity() {

    companion object

    private val adLazy = lazy { readAdFromIntent(this) }
    private val ad: InterstitialAd? get() = adLazy.value

    private fun readAdFromIntent(activity: InterstitialAdActivity): InterstitialAd? = if (Build.VERSION.SDK_INT >= 33) {
        activity.intent.getParcelableExtra("key_config", InterstitialAd::class.java)
    } else {
        @Suppress("deprecation")
        activity.intent.getParcelableExtra<Parcelable>("key_config") as? InterstitialAd
    }

    @Composable
    private fun renderContent(activity: InterstitialAdActivity) {
        InterstitialAdContent(activity, ad!!)
    }

    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        // disabled !
        override fun handleOnBackPressed() {}
    }

    private lateinit var countDownTimer: CountDownTimer

    override fun onCreate(savedInstanceState: Bundle?) {
        setFakeStatusBarEnabled(true)
        super.onCreate(savedInstanceState)
        // Example: a closeTime of 3 gives a 3000 ms timer; if the ad is null, the elvis operator
        // makes it 5 seconds.
        val closeSeconds = ad?.closeTime ?: 5
        // Each 1000 ms tick does nothing; only onFinish acts, by calling finish().
        countDownTimer = object : CountDownTimer(closeSeconds * 1000L, 1000) {
            override fun onFinish() = finish()
            override fun onTick(millisUntilFinished: Long) = Unit
        }
        countDownTimer.start()
        window.setLightStatusBar()
        setContent { renderContent(this) }
        // The activity is passed as lifecycle owner, so the dispatcher drops the callback when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    override fun onDestroy() {
        super.onDestroy()
        // countDownTimer is assigned in onCreate, so it is initialized by the time onDestroy runs.
        countDownTimer.cancel()
    }
}
