package com.kwad.sdk.api;

import java.util.List;

/** Stand-in for a Kuaishou native ad (not served by any registry); the stand-in loads none. */
public interface KsNativeAd {
    String getAppName();

    String getProductName();

    String getAdDescription();

    List<KsImage> getImageList();

    KsImage getVideoCoverImage();
}
