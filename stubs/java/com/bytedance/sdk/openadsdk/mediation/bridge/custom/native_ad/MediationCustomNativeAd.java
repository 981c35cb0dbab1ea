package com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeAdAppInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;

import java.util.List;

/** Stand-in for the GroMore mediation's base of a custom network's feed ad (not served by any registry): its content, shows and clicks. */
public abstract class MediationCustomNativeAd {

    private boolean expressAd;
    private String title;
    private String description;
    private String actionText;
    private String iconUrl;
    private String imageUrl;
    private int imageWidth;
    private int imageHeight;
    private List<String> imageList;
    private String source;
    private int interactionType;
    private int adImageMode;
    private double biddingPrice;
    private MediationNativeAdAppInfo nativeAdAppInfo;
    private int shows;
    private int clicks;

    public boolean isExpressAd() { return expressAd; }
    public void setExpressAd(boolean expressAd) { this.expressAd = expressAd; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getActionText() { return actionText; }
    public void setActionText(String actionText) { this.actionText = actionText; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public int getImageWidth() { return imageWidth; }
    public void setImageWidth(int imageWidth) { this.imageWidth = imageWidth; }
    public int getImageHeight() { return imageHeight; }
    public void setImageHeight(int imageHeight) { this.imageHeight = imageHeight; }
    public List<String> getImageList() { return imageList; }
    public void setImageList(List<String> imageList) { this.imageList = imageList; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public int getInteractionType() { return interactionType; }
    public void setInteractionType(int interactionType) { this.interactionType = interactionType; }
    public int getAdImageMode() { return adImageMode; }
    public void setAdImageMode(int adImageMode) { this.adImageMode = adImageMode; }
    public double getBiddingPrice() { return biddingPrice; }
    public void setBiddingPrice(double biddingPrice) { this.biddingPrice = biddingPrice; }
    public MediationNativeAdAppInfo getNativeAdAppInfo() { return nativeAdAppInfo; }
    public void setNativeAdAppInfo(MediationNativeAdAppInfo info) { this.nativeAdAppInfo = info; }

    public View getVideoView() {
        return null;
    }

    public void registerView(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews,
            List<View> directDownloadViews, MediationViewBinder viewBinder) {
    }

    /**
     * In this stub callAdShow and callAdClick only raise the counts read back by getShows and
     * getClicks; in GroMore they pass the show or click on to the mediation, which tells the app's
     * listener.
     */
    public final void callAdShow() {
        shows++;
    }

    public final void callAdClick() {
        clicks++;
    }

    public int getShows() {
        return shows;
    }

    public int getClicks() {
        return clicks;
    }

    public void onDestroy() {
    }
}
