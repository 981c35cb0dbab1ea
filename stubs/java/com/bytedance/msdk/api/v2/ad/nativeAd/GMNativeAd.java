package com.bytedance.msdk.api.v2.ad.nativeAd;

import java.util.List;

/** Stand-in for the older GroMore SDK's native ad (not served by any registry); the stand-in loads none. */
public interface GMNativeAd {
    String getTitle();

    String getDescription();

    String getImageUrl();

    List<String> getImageList();
}
