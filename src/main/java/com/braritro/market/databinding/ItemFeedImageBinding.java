/*
 * Keeps two URL strings and, on each bind, uses them to choose what the image view loads and what
 * the progress bar tracks. Either setter stores its value and invalidates the binding, so the next
 * executeBindings reads both fields together. A GIF URL wins when set: it becomes the image
 * source, the plain URL moves to the thumbnail argument, and the progress bar gets the GIF URL.
 * With no GIF, the plain URL loads directly and the progress bar gets null.
 */
package com.braritro.market.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.binding.ImageViewBindingAdapters;
import com.braritro.market.binding.ViewBindingAdapters;
import com.braritro.market.widget.view.ControlGifImageView;
import com.braritro.market.widget.view.ImageLoadProgressBar;

/**
 * Binding of item_feed_image, a cell of a feed's picture grid: the GIF when there is one (its
 * thumbnail, imgUrl, shown while it loads, with the progress), else the thumbnail.
 */
public class ItemFeedImageBinding extends ViewsOnlyBinding {
    @NonNull
    public final ControlGifImageView imageView;
    @NonNull
    public final ImageLoadProgressBar progressBar;
    @Nullable
    private String mGifImage;
    @Nullable
    private String mImgUrl;

    public ItemFeedImageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // No id map is given, so slots 1 and 2 are filled from the views' binding tags; slot 0,
        // the root, is not kept.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private ItemFeedImageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.imageView = (ControlGifImageView) bindings[1];
        // Clears the binding tag that located this view, now that the field holds it; the progress
        // bar gets the same treatment below.
        this.imageView.setTag(null);
        this.progressBar = (ImageLoadProgressBar) bindings[2];
        this.progressBar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setGifImage(@Nullable String gifImage) {
        mGifImage = gifImage;
        invalidateAll();
    }

    @Nullable
    public String getGifImage() {
        return mGifImage;
    }

    public void setImgUrl(@Nullable String imgUrl) {
        mImgUrl = imgUrl;
        invalidateAll();
    }

    @Nullable
    public String getImgUrl() {
        return mImgUrl;
    }

    @Override
    protected void executeBindings() {
        super.executeBindings();
        String gif = mGifImage;
        // Example: gif "a.gif" with imgUrl "a.jpg" loads "a.gif" with "a.jpg" as the thumbnail
        // argument; gif null with imgUrl "a.jpg" loads "a.jpg" with a null thumbnail argument.
        ImageViewBindingAdapters.setImageUriWithContext(mBindingComponent, imageView, gif != null ? gif : mImgUrl,
                (Drawable) null, 0, 0, null, null, null, null, null, gif != null ? mImgUrl : null,
                null, null, null, null, null, null, null);
        // The progress bar is handed the GIF URL alone, so it receives null whenever only a plain
        // image is shown.
        ViewBindingAdapters.setImageLoadProgressBar(progressBar, gif);
    }
}
