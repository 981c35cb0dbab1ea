package com.braritro.market.event;

import com.braritro.market.model.Ads;

/**
 * The user or app of an ad was followed (result 1) or unfollowed (0).
 */
public class AdsFollowEvent {
    private final Ads ads;
    private final int result;

    public AdsFollowEvent(Ads ads, int result) {
        this.ads = ads;
        this.result = result;
    }

    public Ads getAds() {
        return ads;
    }

    public int getResult() {
        return result;
    }
}
