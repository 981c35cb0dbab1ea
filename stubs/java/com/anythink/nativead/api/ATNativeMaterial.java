package com.anythink.nativead.api;

/** Stand-in for the TopOn ad SDK's native ad content (not served by any registry). */
public interface ATNativeMaterial {

    String getTitle();

    String getDescriptionText();

    String getCallToActionText();

    String getMainImageUrl();
}
