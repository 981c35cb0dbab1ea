package com.beizi.fusion;

/** Stand-in for the Beizi ad SDK's native ad listener (not served by any registry). */
public interface NativeUnifiedAdListener {
    void onAdFailed(int errorCode);

    void onAdLoaded(NativeUnifiedAdResponse response);

    void onAdShown();

    void onAdClick();
}
