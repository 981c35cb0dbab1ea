package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

/** Stand-in for the Pangle ad SDK's native ad (not served by any registry); the stand-in loads none. */
public interface TTNativeAd {

    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    /** What an ad with an account step (a sign-in) reports: its type and data. */
    interface AdInteractionCallback {
        void onAdEvent(int type, Map<String, Object> data);
    }

    String getTitle();

    View getAdView();

    Map<String, Object> getMediaExtraInfo();

    void setAdInteractionListener(AdInteractionCallback callback);

    void registerViewForInteraction(ViewGroup container, View clickView, AdInteractionListener listener);
}
