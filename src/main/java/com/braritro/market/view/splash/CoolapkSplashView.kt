/*
 * Shows one ad picture full size, counts down its show time while attached, and ends on timeout or
 * on a tap. The view reports the show on attach and the close just once. Detaching or onPause
 * stops the countdown, and onResume continues it from the time left. init must run before the view
 * is attached, or the show is reported with no ad.
 */
package com.braritro.market.view.splash

import android.content.Context
import android.os.CountDownTimer
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.model.ad.CoolapkAd
import com.braritro.market.view.ad.SplashAdListener

/**
 * The splash of the app's own ads: the ad's picture for five seconds; a tap opens its link. It
 * tells the listener when it is shown, clicked and over.
 */
class CoolapkSplashView(context: Context) : FrameLayout(context) {
    private val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private var ad: CoolapkAd? = null
    private var listener: SplashAdListener? = null
    /**
     * Milliseconds still to show, kept over a pause so a resume picks up where the count stopped;
     * 0 means the count is over and it never restarts.
     */
    private var remaining = SHOW_MILLIS
    private var timer: CountDownTimer? = null

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun init(ad: CoolapkAd, listener: SplashAdListener) {
        this.ad = ad
        this.listener = listener
        if (!ad.mainImageUrl.isNullOrEmpty()) Glide.with(context).load(ad.mainImageUrl).into(imageView)
        setOnClickListener {
            val current = this@CoolapkSplashView.listener ?: return@setOnClickListener
            current.onAdClick(ad)
            ActionManagerCompat.openUrl(context, ad.actionUrl)
            close()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        listener?.onAdShow(ad)
        onResume()
    }

    override fun onDetachedFromWindow() {
        onPause()
        super.onDetachedFromWindow()
    }

    fun onPause() {
        timer?.cancel()
        timer = null
    }

    fun onResume() {
        if (timer != null || remaining <= 0) return
        // Ticks every 500 ms, and remaining is updated only on a tick, so a resume can give back
        // up to half a second.
        timer = object : CountDownTimer(remaining, 500) {
            override fun onTick(millisUntilFinished: Long) {
                remaining = millisUntilFinished
            }

            override fun onFinish() {
                remaining = 0
                close()
            }
        }.start()
    }

    /** The splash is gone: nothing more is told. */
    fun onDestroy() {
        onPause()
        listener = null
    }

    private fun close() {
        onPause()
        listener?.onAdClose(this, ad)
        // Clearing the listener keeps this the only close report and makes a later tap do nothing.
        listener = null
    }

    companion object {
        private const val SHOW_MILLIS = 5000L
    }
}
