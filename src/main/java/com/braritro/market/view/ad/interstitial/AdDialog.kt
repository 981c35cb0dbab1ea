/*
 * Shows an InterstitialAd as a DialogFragment: create packs the ad and the page type's ordinal
 * into the arguments, and onCreateView reads the ad back and draws it with InterstitialAdContent,
 * whose close dismisses the dialog.
 */
package com.braritro.market.view.ad.interstitial

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import com.braritro.market.model.InterstitialAd

/** An interstitial ad in the middle of a page, as a dialog over it. */
class AdDialog : DialogFragment() {

    companion object {
        fun create(ad: InterstitialAd, pageType: PageType): AdDialog = AdDialog().apply {
            arguments = Bundle().apply {
                putParcelable("key_config", ad)
                putInt("page_type", pageType.ordinal)
            }
        }
    }

    /**
     * Read from the arguments on each access, so the ad comes back after the fragment is
     * recreated; API 33 and later use the typed getParcelable.
     */
    private val ad: InterstitialAd?
        get() = if (Build.VERSION.SDK_INT >= 33) {
            requireArguments().getParcelable("key_config", InterstitialAd::class.java)
        } else {
            @Suppress("deprecation")
            requireArguments().getParcelable("key_config")
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With no ad, the dialog returns a blank view and dismisses itself, even when state is
        // already saved.
        val ad = ad ?: return View(requireContext()).also { dismissAllowingStateLoss() }
        return ComposeView(requireContext()).apply {
            setContent { InterstitialAdContent(requireActivity(), ad) { dismiss() } }
        }
    }
}
