package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle ad SDK's full-screen (draw) video ad (not served by any registry); the stand-in loads none. */
public interface TTDrawFeedAd extends TTFeedAd {

    interface DrawVideoListener {
        void onClick();

        void onClickRetry();
    }

    void setDrawVideoListener(DrawVideoListener listener);

    void render();
}
