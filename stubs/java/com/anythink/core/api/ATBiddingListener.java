package com.anythink.core.api;

/** Stand-in for the TopOn ad SDK's listener of a custom network's bid (not served by any registry). */
public interface ATBiddingListener {
    void onC2SBiddingResultWithCache(ATBiddingResult result, BaseAd ad);
}
