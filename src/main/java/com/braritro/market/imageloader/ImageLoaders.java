/*
 * Holds TargetWrapper, a Glide Target that reports the start, failure and success of a load to a
 * DownloadCallback with its URL. Every other Target call is forwarded unchanged to the target it
 * wraps. In the three reporting methods the callback runs before the wrapped target, so the
 * callback learns of each stage before the view shows it.
 */
package com.braritro.market.imageloader;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.braritro.market.app.DownloadCallback;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide helpers of the picture screens.
 */
public class ImageLoaders {

    /** A Glide target that tells a download callback when the load of its URL starts and ends. */
    public static class TargetWrapper<T> implements Target<T> {
        /**
         * The real target; the wrapper only adds reporting and leaves the display to this one.
         */
        private final Target<T> target;
        private final String url;
        private final DownloadCallback callback;

        public TargetWrapper(Target<T> target, String url, DownloadCallback callback) {
            this.target = target;
            this.url = url;
            this.callback = callback;
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            // The callback must be non-null: each reporting method calls it without a check.
            callback.onStart(url);
            target.onLoadStarted(placeholder);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            // Reported as a failure before the wrapped target shows its error drawable.
            callback.onFailure(url);
            target.onLoadFailed(errorDrawable);
        }

        @Override
        public void onResourceReady(@NonNull T resource, @Nullable Transition<? super T> transition) {
            // Reported as complete before the wrapped target receives the resource.
            callback.onComplete(url);
            target.onResourceReady(resource, transition);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            // Clearing is not reported; the callback hears only of start, failure and ready.
            target.onLoadCleared(placeholder);
        }

        @Override
        public void getSize(@NonNull SizeReadyCallback cb) {
            // Sizing goes to the wrapped target, so Glide measures the load as it would without
            // the wrapper.
            target.getSize(cb);
        }

        @Override
        public void removeCallback(@NonNull SizeReadyCallback cb) {
            target.removeCallback(cb);
        }

        @Override
        public void setRequest(@Nullable Request request) {
            // Request bookkeeping also stays with the wrapped target, so getRequest returns what
            // Glide stored there.
            target.setRequest(request);
        }

        @Nullable
        @Override
        public Request getRequest() {
            return target.getRequest();
        }

        @Override
        public void onStart() {
            target.onStart();
        }

        @Override
        public void onStop() {
            target.onStop();
        }

        @Override
        public void onDestroy() {
            target.onDestroy();
        }
    }
}
