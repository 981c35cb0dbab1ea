package com.braritro.market.imageloader;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The app's image loading, through Glide: with(...) gives Glide's request manager for a context,
 * view or fragment; the instance (AppHolder.getContextImageLoader...) loads a URL into a view.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static RequestManager with(Activity activity) {
        return Glide.with(activity);
    }

    public static RequestManager with(View view) {
        return Glide.with(view);
    }

    public static RequestManager with(Fragment fragment) {
        return Glide.with(fragment);
    }

    public static RequestManager getLoader(Context context) {
        return with(context);
    }

    /** Loads the URL into the view of the context (an activity, a fragment or a view's context). */
    public void loadImage(Object container, String url, ImageView imageView, int placeholderRes) {
        manager(container, imageView).load(url).placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }

    public void loadImage(Object container, String url, ImageView imageView) {
        manager(container, imageView).load(url).into(imageView);
    }

    public void displayImage(Object container, String url, ImageView imageView, int placeholderRes) {
        loadImage(container, url, imageView, placeholderRes);
    }

    private static RequestManager manager(Object container, ImageView imageView) {
        if (container instanceof Fragment) return Glide.with((Fragment) container);
        if (container instanceof Activity) return Glide.with((Activity) container);
        if (container instanceof Context) return Glide.with((Context) container);
        return Glide.with(imageView);
    }
}
