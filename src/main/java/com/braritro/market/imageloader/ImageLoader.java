/*
 * Wraps Glide for the app. The static with(...) overloads hand out Glide's RequestManager for a
 * context, activity, view or fragment. The shared instance's overloads load a URL into an
 * ImageView: the short forms build a placeholder-only request themselves, while the richer forms
 * all funnel into one seven-argument displayImage. The private manager(...) picks the
 * RequestManager from whatever container object is passed, which ties each load to that fragment's
 * or activity's lifecycle, or to the view itself. In the seven-argument form the options,
 * transformation and listener are each optional, and a null one just leaves its step out of the
 * request.
 */
package com.braritro.market.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.braritro.market.app.ImageLoaderOptions;
import com.braritro.market.app.OnImageLoadListener;
import com.braritro.market.app.OnImageProgressListener;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * The app's image loading, through Glide: with(...) gives Glide's request manager for a context,
 * view or fragment; the instance (AppHolder.getContextImageLoader...) loads a URL into a view.
 */
public class ImageLoader {

    /**
     * Created eagerly; the loader keeps no state, so one shared object serves every caller.
     */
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

    /**
     * Same as with(Context), kept under a second name.
     */
    public static RequestManager getLoader(Context context) {
        return with(context);
    }

    /** Loads the URL into the view of the context (an activity, a fragment or a view's context). */
    public void loadImage(Object container, String url, ImageView imageView, int placeholderRes) {
        // The placeholder doubles as the error picture, so a failed load leaves that same picture
        // in the view.
        manager(container, imageView).load(url).placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }

    public void loadImage(Object container, String url, ImageView imageView) {
        manager(container, imageView).load(url).into(imageView);
    }

    public void displayImage(Object container, String url, ImageView imageView, int placeholderRes) {
        loadImage(container, url, imageView, placeholderRes);
    }

    /**
     * Loads the URL into the view with the options (a placeholder; a still first frame for
     * bitmapOnly) and the transformation, and tells the listener how the load ended.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void displayImage(Object container, String url, ImageView imageView, ImageLoaderOptions options,
                             OnImageLoadListener listener, Transformation<Bitmap> transformation,
                             OnImageProgressListener progressListener) {
        RequestManager manager = manager(container, imageView);
        // A raw RequestBuilder is used because the resource type is Bitmap on one branch and
        // Drawable on the other; the later steps reassign it through casts.
        RequestBuilder request = options != null && options.isBitmapOnly() ? manager.asBitmap().load(url) : manager.load(url);
        // A non-zero resource id wins over a placeholder drawable. For example, with
        // placeHolderRes 0 and a drawable set, the drawable is used.
        if (options != null && options.getPlaceHolderRes() != 0) request = (RequestBuilder) request.placeholder(options.getPlaceHolderRes());
        else if (options != null && options.getPlaceHolder() != null) request = (RequestBuilder) request.placeholder(options.getPlaceHolder());
        // With errorRes 0, no error picture is set here.
        if (options != null && options.getErrorRes() != 0) request = (RequestBuilder) request.error(options.getErrorRes());
        if (transformation != null) request = (RequestBuilder) request.transform(transformation);
        // The anonymous listener captures url and imageView, so each report names the load it came
        // from.
        if (listener != null) request = request.addListener(new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                listener.onLoadComplete(url, null, imageView, false, e);
                // Returning false lets Glide still apply its own failure handling to the view.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource,
                                           boolean isFirstResource) {
                // An asBitmap request delivers a Bitmap, which is wrapped with the view's
                // resources so the listener always receives a Drawable.
                Drawable drawable = resource instanceof Bitmap
                        ? new BitmapDrawable(imageView.getResources(), (Bitmap) resource) : (Drawable) resource;
                listener.onLoadComplete(url, drawable, imageView, true, null);
                // Returning false lets Glide still set the picture into the view after the
                // listener has run.
                return false;
            }
        });
        // Starts the request and binds it to the view, replacing any earlier Glide request on that
        // view.
        request.into(imageView);
    }

    /**
     * The same load as displayImage, without a progress listener.
     */
    public void loadImage(Object container, String url, ImageView imageView, ImageLoaderOptions options,
                          OnImageLoadListener listener, Transformation<Bitmap> transformation) {
        displayImage(container, url, imageView, options, listener, transformation, null);
    }

    /** The form of the album editor: with or without animation, a listener of the load's end. */
    public void displayImage(Object container, String url, ImageView imageView, com.braritro.market.app.ImageLoadOptions options,
                             OnImageLoadListener listener, com.braritro.market.util.ImageLoaderOptions loaderOptions,
                             OnImageProgressListener progressListener) {
        // The cast on null selects the seven-argument overload with ImageLoaderOptions rather than
        // this one; no transformation is applied.
        displayImage(container, url, imageView, (ImageLoaderOptions) null, listener, null, progressListener);
    }

    public void display(Object container, String url, ImageView imageView, ImageLoaderOptions options,
                        OnImageLoadListener listener, Transformation<Bitmap> transformation) {
        displayImage(container, url, imageView, options, listener, transformation, null);
    }

    public void displayImage(Object container, String url, ImageView imageView) {
        loadImage(container, url, imageView);
    }

    /** Loads the URL into the view, the picture changed by the transform first (the v2 screens' form). */
    public void load(Object container, String url, ImageView imageView, ImageLoaderOptions options,
                     OnImageLoadListener listener, final com.braritro.market.app.BitmapTransform transform,
                     OnImageProgressListener progressListener) {
        // Adapts the app's BitmapTransform to Glide's BitmapTransformation; a null transform gives
        // a null transformation, so no transform step is added.
        Transformation<Bitmap> transformation = transform == null ? null
                : new com.bumptech.glide.load.resource.bitmap.BitmapTransformation() {
            @Override
            protected Bitmap transform(@androidx.annotation.NonNull com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool,
                                       @androidx.annotation.NonNull Bitmap toTransform, int outWidth, int outHeight) {
                Bitmap result = transform.transform(toTransform);
                // A null result keeps the input bitmap, so Glide always gets a bitmap back.
                return result != null ? result : toTransform;
            }

            @Override
            public void updateDiskCacheKey(@androidx.annotation.NonNull java.security.MessageDigest messageDigest) {
                // The disk cache key comes from the transform's class name, which keeps results of
                // different transform classes apart; two instances of one class share a key.
                messageDigest.update(("bitmap-transform-" + transform.getClass().getName()).getBytes());
            }
        };
        displayImage(container, url, imageView, options, listener, transformation, progressListener);
    }

    /**
     * Fragment is tested first. Activity is tested before Context because an Activity is also a
     * Context, and Glide treats the two differently.
     */
    private static RequestManager manager(Object container, ImageView imageView) {
        if (container instanceof Fragment) return Glide.with((Fragment) container);
        if (container instanceof Activity) return Glide.with((Activity) container);
        if (container instanceof Context) return Glide.with((Context) container);
        // Any other container, null included, falls back to the view's own lifecycle.
        return Glide.with(imageView);
    }
}
