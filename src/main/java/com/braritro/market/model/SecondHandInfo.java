package com.braritro.market.model;

/**
 * The sale of a second-hand feed: its price text, the platform it comes from (source: the
 * platform's name; platform: xianyu, zhuanzhuan, jiaoyimao or none), its store type (2: bought
 * through the app on the user's behalf), whether it is sold and whether it is dealt face to face.
 */
public class SecondHandInfo {
    String priceShowText;
    String source;
    String platform;
    int storeType;
    String storeTypeText;
    int isSelled;
    int isFaceDeal;

    public String getPriceShowText() {
        return priceShowText;
    }

    public String getSource() {
        return source;
    }

    public int getStoreType() {
        return storeType;
    }

    public String getStoreTypeText() {
        return storeTypeText;
    }

    public boolean isSelled() {
        return isSelled == 1;
    }

    public boolean isFaceDeal() {
        return isFaceDeal == 1;
    }

    public boolean isXianyu() {
        return "xianyu".equals(platform);
    }

    public boolean isZhuanzhuan() {
        return "zhuanzhuan".equals(platform);
    }

    public boolean isJiaoYiMao() {
        return "jiaoyimao".equals(platform);
    }
}
