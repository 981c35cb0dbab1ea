package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle ad SDK's ad picture (not served by any registry). */
public class TTImage {

    private final String imageUrl;

    public TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
