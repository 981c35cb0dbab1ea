package com.miui.zeus.mimo.sdk;

import java.util.List;

/** Stand-in for Xiaomi's Mimo native ad content (not served by any registry); the stand-in loads none. */
public interface NativeAdData {

    int getAdStyle();

    String getTitle();

    String getDesc();

    String getBrand();

    String getVideoUrl();

    List<String> getImageList();
}
