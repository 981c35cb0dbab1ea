package com.anythink.core.api;

/** Stand-in for the TopOn ad SDK's base of a loaded ad (not served by any registry). */
public abstract class BaseAd {

    public void destroy() {
    }
}
