/*
 * Bridges Glide's RequestListener callbacks for a Drawable load to the app's OnImageLoadListener,
 * reporting under the URL that was asked for.
 */
package com.braritro.market.imageloader;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.braritro.market.app.OnImageLoadListener;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/** Glide loads of the app's pictures. */
public class GlideImageLoader {

    /** Tells an OnImageLoadListener how a Glide load of the url ended. */
    public static class RequestAdapter implements RequestListener<Drawable> {
        /**
         * Reported back in place of Glide's model argument, so the listener sees the URL exactly
         * as it was passed.
         */
        private final String mUrl;
        private final OnImageLoadListener mListener;

        public RequestAdapter(String url, OnImageLoadListener listener) {
            mUrl = url;
            mListener = listener;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // Failure reports no drawable, no view, false and Glide's exception, which may itself
            // be null; returning false lets Glide go on to apply its error handling to the target.
            if (mListener != null) mListener.onLoadComplete(mUrl, null, null, false, e);
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                       boolean isFirstResource) {
            // Success hands over the drawable with true; the view slot is null because the adapter
            // never holds one.
            if (mListener != null) mListener.onLoadComplete(mUrl, resource, null, true, null);
            return false;
        }
    }
}
