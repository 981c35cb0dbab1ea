package com.bytedance.sdk.openadsdk;

import java.util.List;

/** Stand-in for the Pangle ad SDK's feed ad (not served by any registry); the stand-in loads none. */
public interface TTFeedAd extends TTNativeAd {

    List<TTImage> getImageList();

    void destroy();
}
