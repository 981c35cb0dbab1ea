package com.braritro.market.model;

/**
 * An ad slot's item.
 */
public class Ads extends SimpleEntity {
    String uid;
    String adsType;
    int follow;

    public String getUid() {
        return uid;
    }

    public String getAdsType() {
        return adsType;
    }

    /** Whether the viewer follows the ad's user (1) or not (0). */
    public int getFollow() {
        return follow;
    }

    /** A copy of the ad to change. */
    public static Builder builder(Ads ads) {
        return new Builder(ads);
    }

    public static class Builder {
        private final Ads ads;

        Builder(Ads source) {
            ads = source.copy();
        }

        public Builder setFollow(int follow) {
            ads.follow = follow;
            return this;
        }

        public Ads build() {
            return ads;
        }
    }
}
