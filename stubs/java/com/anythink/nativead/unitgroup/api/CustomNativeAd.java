package com.anythink.nativead.unitgroup.api;

import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdAppInfo;
import com.anythink.core.api.BaseAd;
import com.anythink.nativead.api.ATNativePrepareInfo;

import java.util.List;

/** Stand-in for the TopOn ad SDK's base of a custom network's native ad (not served by any registry): its content, shows and clicks. */
public abstract class CustomNativeAd extends BaseAd {

    protected String mAdSourceType;
    private String title;
    private String descriptionText;
    private String iconImageUrl;
    private String callToActionText;
    private String mainImageUrl;
    private int mainImageWidth;
    private int mainImageHeight;
    private List<String> imageUrlList;
    private String adFrom;
    private int nativeInteractionType;
    private ATAdAppInfo adAppInfo;
    private int impressions;
    private int clicks;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescriptionText() { return descriptionText; }
    public void setDescriptionText(String text) { this.descriptionText = text; }
    public String getIconImageUrl() { return iconImageUrl; }
    public void setIconImageUrl(String url) { this.iconImageUrl = url; }
    public String getCallToActionText() { return callToActionText; }
    public void setCallToActionText(String text) { this.callToActionText = text; }
    public String getMainImageUrl() { return mainImageUrl; }
    public void setMainImageUrl(String url) { this.mainImageUrl = url; }
    public int getMainImageWidth() { return mainImageWidth; }
    public void setMainImageWidth(int width) { this.mainImageWidth = width; }
    public int getMainImageHeight() { return mainImageHeight; }
    public void setMainImageHeight(int height) { this.mainImageHeight = height; }
    public List<String> getImageUrlList() { return imageUrlList; }
    public void setImageUrlList(List<String> list) { this.imageUrlList = list; }
    public String getAdFrom() { return adFrom; }
    public void setAdFrom(String adFrom) { this.adFrom = adFrom; }
    public int getNativeInteractionType() { return nativeInteractionType; }
    public void setNativeInteractionType(int type) { this.nativeInteractionType = type; }
    public ATAdAppInfo getAdAppInfo() { return adAppInfo; }
    public void setAdAppInfo(ATAdAppInfo info) { this.adAppInfo = info; }

    public boolean isNativeExpress() {
        return false;
    }

    public View getAdMediaView(Object... objects) {
        return null;
    }

    public ViewGroup getCustomAdContainer() {
        return null;
    }

    public void prepare(View view, ATNativePrepareInfo prepareInfo) {
    }

    /**
     * This stub only counts the impression for getImpressions; in TopOn the call also reports it
     * to the SDK's event listener.
     */
    public final void notifyAdImpression() {
        impressions++;
    }

    /**
     * Here it only counts the click for getClicks, where TopOn reports it to the SDK.
     */
    public final void notifyAdClicked() {
        clicks++;
    }

    public int getImpressions() {
        return impressions;
    }

    public int getClicks() {
        return clicks;
    }
}
