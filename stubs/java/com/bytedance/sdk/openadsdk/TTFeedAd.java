package com.bytedance.sdk.openadsdk;

import java.util.List;
import java.util.Map;

/** Stand-in for the Pangle ad SDK's feed ad (not served by any registry); the stand-in loads none. */
public interface TTFeedAd {

    Map<String, Object> getMediaExtraInfo();

    List<TTImage> getImageList();

    void destroy();
}
