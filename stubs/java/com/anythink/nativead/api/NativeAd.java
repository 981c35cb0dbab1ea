package com.anythink.nativead.api;

/** Stand-in for the TopOn ad SDK's native ad (not served by any registry); the stand-in loads none. */
public abstract class NativeAd {

    public abstract ATNativeMaterial getAdMaterial();

    public abstract void destory();
}
