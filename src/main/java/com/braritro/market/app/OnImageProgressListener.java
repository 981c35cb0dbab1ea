package com.braritro.market.app;

/**
 * A listener of a picture's download progress, which the binding layouts pass to the image
 * binding adapters.
 */
public interface OnImageProgressListener {
}
