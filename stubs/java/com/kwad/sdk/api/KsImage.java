package com.kwad.sdk.api;

/** Stand-in for a Kuaishou ad picture (not served by any registry). */
public interface KsImage {
    String getImageUrl();
}
