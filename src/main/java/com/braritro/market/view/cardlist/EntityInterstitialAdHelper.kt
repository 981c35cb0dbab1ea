/*
 * Shows an ad from the entity list: when a card with the interstitial template is present, its
 * JSON extra data is parsed into an InterstitialAd. The ad then appears as a dialog for position
 * "middle", or otherwise as a card overlay on the fragment's root view half a second later. A
 * countdown timer of closeTime seconds then shows a second overlay using the stored gravity. Both
 * close callbacks and the fragment's destruction cancel that timer. Each shown ad's time is saved
 * per cardId, so a list processed within showInterval seconds skips it.
 */
package com.braritro.market.view.cardlist

import android.os.CountDownTimer
import android.view.Gravity
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import com.braritro.market.R
import com.braritro.market.extend.doOnDestroy
import com.braritro.market.extend.dp
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.model.Entity
import com.braritro.market.model.InterstitialAd
import com.braritro.market.view.ad.interstitial.AdDialog
import com.braritro.market.view.ad.interstitial.AdOverlayHelper
import com.braritro.market.view.ad.interstitial.InterstitialAdRecord
import com.braritro.market.view.ad.interstitial.OverlayMargin
import com.braritro.market.view.ad.interstitial.PageType
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class EntityInterstitialAdHelper(
    val fragment: EntityListFragment
) : EntityProcessor() {

    override fun processEntityList(
        list: List<Entity>,
        isRefresh: Boolean
    ): List<Entity> {

        // Only the first matching card is used; with none, the list is passed through untouched
        // and no ad logic runs.
        val interstitialAdCard = list.find { it.entityTemplate == "interstitialAdCard" }
            ?: return list

        // The ad is triggered on every processed list that holds the card, refresh or not, subject
        // to the interval check.
        showInterstitialAd(interstitialAdCard)
        return insertEntity(list, interstitialAdCard)
    }

    /**
     * Written in showInterstitialAd and read only when the timer finishes, so the overlay takes
     * the gravity of the most recent ad.
     */
    private var gravity = Gravity.NO_GRAVITY

    private lateinit var countDownTimer: CountDownTimer

    private fun showInterstitialAd(interstitialAdCard: Entity) {
        val adData = ApiManager.getInstance().gson.fromJson(
            interstitialAdCard.extraData.toString(),
            InterstitialAd::class.java
        )

        val showInterval = adData.showInterval
        val lastShowTime = InterstitialAdRecord.getLastShowTime(fragment.requireContext(), adData.cardId)
        // Example: showInterval 3600 and a last show 600 s ago gives 600000 < 3600000 ms, so
        // nothing is shown, tracked or recorded.
        if (isWithinShowInterval(lastShowTime, showInterval)) return

        // An ad without an image is skipped before any timer or record is created.
        if (adData.pic.isEmpty()) return

        val position = adData.position
        gravity = when (position) {
            "top" -> Gravity.TOP
            "bottom" -> Gravity.BOTTOM
            else -> Gravity.NO_GRAVITY
        }
        val closeTime = adData.closeTime * 1000L
        // onTick does nothing; only onFinish matters, firing closeTime seconds after start
        // (closeTime 5 gives 5000 ms) unless a close or the fragment's destruction cancels it
        // first.
        countDownTimer = object :CountDownTimer(closeTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                // The views are looked up at finish time, so if the fragment has no root ViewGroup
                // or no composeView by then, the overlay is silently skipped.
                val parent = fragment.view as? ViewGroup ?: return
                val composeView = parent.findViewById<ComposeView>(R.id.composeView) ?: return

                AdOverlayHelper.showOverlayView(
                    container = parent,
                    composeView = composeView,
                    gravity = gravity,
                    onClose = { cancelTimer() }
                )
            }
        }
        countDownTimer.start()

        if (adData.position == "middle") {
            val dialog = AdDialog.create(
                ad = adData,
                pageType = PageType.LIST_PAGE
            )
            dialog.show(fragment.requireActivity().supportFragmentManager, "AdDialog")
        } else {
            // Returning here skips the impression tracking and the saved show time below, although
            // the timer is already running.
            val parent = fragment.view as? ViewGroup ?: return

            // lifecycleScope cancels this coroutine when the fragment's lifecycle is destroyed, so
            // a destroy during the 500 ms delay means the card never shows.
            fragment.lifecycleScope.launch {
                delay(500L)
                AdOverlayHelper.showCardAd(
                    container = parent,
                    ad = adData,
                    margin = OverlayMargin(
                        topMargin = 8.dp,
                        marginStart = 8.dp

                    ),
                    onClose = { cancelTimer() },
                    onAdClick = {
                        StatisticHelper.statistic.trackClick(adData.cardPageName)
                        ActionManagerCompat.openUrl(fragment.requireActivity(), adData.url)
                    }
                )
            }

        }
        // Tracked and recorded as soon as display is requested, not after the dialog or card is
        // actually seen.
        StatisticHelper.statistic.trackImpression(adData.cardPageName)

        InterstitialAdRecord.saveShowTime(
            fragment.requireContext(),
            adData.cardId,
            System.currentTimeMillis()
        )

        // Registered after the timer is assigned, as are all close callbacks, so cancelTimer never
        // reads the lateinit field before it is set.
        fragment.lifecycle.doOnDestroy { cancelTimer() }
    }

    private fun cancelTimer() {
        countDownTimer.cancel()
    }

    private fun isWithinShowInterval(lastShowTime: Long, intervalTime: Long): Boolean {
        val currentTime = System.currentTimeMillis()
        // showInterval is in seconds and is scaled to milliseconds; with a last show time in the
        // past, an interval of 0 never blocks the ad.
        return currentTime - lastShowTime < intervalTime * 1000
    }
}
