package com.beizi.fusion;

/** Stand-in for the Beizi ad SDK's splash listener (not served by any registry). */
public interface AdListener {
    void onAdClicked();

    void onAdClosed();

    void onAdFailedToLoad(int errorCode);

    void onAdLoaded();

    void onAdShown();

    void onAdTick(long millisUntilFinished);
}
