/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: what a view does when
 * its bitmap starts loading, arrives or fails (called on the main thread).
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {
    public void onLoadStarted(T container, String uri, BitmapDisplayConfig config) {
        Drawable loading = config.getLoadingDrawable();
        if (container instanceof ImageView && loading != null) ((ImageView) container).setImageDrawable(loading);
    }

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from);

    public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
