package com.kwad.sdk.api;

/** Stand-in for the Kuaishou SDK's loader (not served by any registry). */
public class KsLoadManager {

    public KsContentPage loadContentPage(KsScene scene) {
        return new KsContentPage();
    }
}
