package com.braritro.market.util;

import android.content.Context;

/**
 * The image loader's options for pictures of a screen: the context they load for.
 */
public class ImageLoaderOptions {
    private final Context context;

    public ImageLoaderOptions(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
