/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the images shown while
 * a bitmap loads and when it fails.
 */
package com.lidroid.xutils.bitmap;

import android.graphics.drawable.Drawable;

public class BitmapDisplayConfig {
    private Drawable mLoadingDrawable;
    private Drawable mLoadFailedDrawable;

    public Drawable getLoadingDrawable() {
        return mLoadingDrawable;
    }

    public void setLoadingDrawable(Drawable drawable) {
        mLoadingDrawable = drawable;
    }

    public Drawable getLoadFailedDrawable() {
        return mLoadFailedDrawable;
    }

    public void setLoadFailedDrawable(Drawable drawable) {
        mLoadFailedDrawable = drawable;
    }
}
