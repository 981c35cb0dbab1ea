/*
 * Loads images into views for data binding with Glide. A load goes through the component's
 * fragment when there is one, so the request pauses and clears with that fragment; otherwise it is
 * tied to the view. The request gets a placeholder, error picture, thumbnail, transformation and
 * load listener only when each is given, then goes into the view, and the click listener is set
 * after. App icons come from the installed package instead, with the placeholder as fallback.
 */
package com.braritro.market.binding;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.app.OnBitmapTransformListener;
import com.braritro.market.app.OnImageLoadListener;
import com.braritro.market.app.OnImageProgressListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Binding adapters of the older layouts' images: a url (with a thumbnail url shown first) loaded
 * with Glide under the component's fragment when there is one, a placeholder and an error
 * picture, a transformer applied to the loaded bitmap, a listener told when it has loaded, and a
 * click listener; an installed app's icon by its package name.
 */
public class ImageViewBindingAdapters {

    public static void setImageUriWithContext(DataBindingComponent component, ImageView view, String url,
            Drawable placeholder, int placeholderRes, int errorRes, Boolean a6, Boolean a7, Boolean a8, Boolean a9,
            Boolean a10, String thumbnailUrl, OnImageLoadListener loadListener, OnBitmapTransformListener transformer,
            OnImageProgressListener progressListener, Boolean a15, Boolean a16, Boolean a17,
            View.OnClickListener clickListener) {
        // Same as the fuller overload, with its last flag passed as null.
        setImageUriWithContext(component, view, url, placeholder, placeholderRes, errorRes, a6, a7, a8, a9, a10,
                thumbnailUrl, loadListener, transformer, progressListener, a15, a16, a17, clickListener, null);
    }

    public static void setImageUriWithContext(DataBindingComponent component, ImageView view, String url,
            Drawable placeholder, int placeholderRes, int errorRes, Boolean a6, Boolean a7, Boolean a8, Boolean a9,
            Boolean a10, String thumbnailUrl, OnImageLoadListener loadListener, OnBitmapTransformListener transformer,
            OnImageProgressListener progressListener, Boolean a15, Boolean a16, Boolean a17,
            View.OnClickListener clickListener, Boolean a19) {
        RequestManager manager = component instanceof FragmentBindingComponent
                && ((FragmentBindingComponent) component).getFragment() != null
                ? Glide.with(((FragmentBindingComponent) component).getFragment()) : Glide.with(view);
        RequestBuilder<Drawable> request = manager.load(url);
        // A placeholder drawable wins over a resource. Resource 0 means no placeholder, and
        // errorRes 0 likewise leaves no error picture set.
        if (placeholder != null) request = request.placeholder(placeholder);
        else if (placeholderRes != 0) request = request.placeholder(placeholderRes);
        if (errorRes != 0) request = request.error(errorRes);
        // A thumbnail equal to the main url is skipped, so the same address is not requested twice
        // at once.
        if (thumbnailUrl != null && !thumbnailUrl.equals(url)) request = request.thumbnail(manager.load(thumbnailUrl));
        // The transformation runs on the decoded bitmap before Glide caches and shows the result;
        // its cache key is defined below.
        if (transformer != null) request = request.transform(new ListenerTransformation(transformer));
        if (loadListener != null) {
            request = request.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Drawable> target,
                                            boolean isFirstResource) {
                    loadListener.onLoadComplete(url, null, view, false, e);
                    // Returning false lets Glide carry on as usual and show the error picture or
                    // placeholder; the listener only observes.
                    return false;
                }

                @Override
                public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target,
                                               @NonNull DataSource dataSource, boolean isFirstResource) {
                    // The listener gets the url that was asked for, not Glide's model object,
                    // along with the drawable that is about to be shown.
                    loadListener.onLoadComplete(url, resource, view, true, null);
                    return false;
                }
            });
        }
        // Glide's into() cancels any earlier request on this view before it starts, so a rebound
        // recycled view does not end up with a stale image.
        request.into(view);
        if (clickListener != null) view.setOnClickListener(clickListener);
    }

    public static void setAppIconWithContext(DataBindingComponent component, ImageView view, String packageName,
            String url, Drawable placeholder, int placeholderRes, Boolean a6, Boolean a7) {
        try {
            // Any installed package's icon is used as is. A package that isn't installed, or a
            // null name, falls back to the placeholder drawable, and to the placeholder resource
            // when there is no drawable.
            view.setImageDrawable(view.getContext().getPackageManager().getApplicationIcon(packageName));
        } catch (PackageManager.NameNotFoundException | NullPointerException notInstalled) {
            if (placeholder != null) view.setImageDrawable(placeholder);
            else view.setImageResource(placeholderRes);
        }
    }

    /** Hands the loaded bitmap to the layout's transformer. */
    private static class ListenerTransformation extends BitmapTransformation {
        private final OnBitmapTransformListener transformer;

        ListenerTransformation(OnBitmapTransformListener transformer) {
            this.transformer = transformer;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // The transformer's bitmap replaces the decoded one as returned, and any resizing is
            // left to the transformer.
            return transformer.onTransform(toTransform);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The disk cache key joins this class's name with the transformer's class name. Two
            // transformers of the same class therefore share cached results, while transformers of
            // different classes get separate entries.
            messageDigest.update((getClass().getName() + transformer.getClass().getName()).getBytes(StandardCharsets.UTF_8));
        }
    }
}
