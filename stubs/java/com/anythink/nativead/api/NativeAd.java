package com.anythink.nativead.api;

/** Stand-in for the TopOn ad SDK's native ad (not served by any registry); the stand-in loads none. */
public abstract class NativeAd {

    public abstract ATNativeMaterial getAdMaterial();

    public abstract void destory();

    public abstract void setDislikeCallbackListener(ATNativeDislikeListener listener);

    /** Draws the ad into the container, in the app's own view. */
    public abstract void renderAdContainer(ATNativeView container, android.view.View selfRenderView);

    public abstract void prepare(ATNativeView container, ATNativePrepareInfo prepareInfo);
}
