package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

/**
 * Stand-in for youth banner (com.youth.banner), which no registry serves: how a banner makes the
 * view of one page (createImageView) and shows a picture in it (displayImage).
 */
public interface ImageLoaderInterface<T extends View> extends Serializable {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
