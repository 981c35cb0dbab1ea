package com.anythink.splashad.unitgroup.api;

import com.anythink.core.api.AdError;

/** Stand-in for the TopOn ad SDK's listener of a shown custom splash ad (not served by any registry). */
public interface CustomSplashEventListener {
    void onSplashAdShow();

    void onSplashAdClicked();

    void onSplashAdDismiss();

    void onSplashAdShowFail(AdError error);
}
