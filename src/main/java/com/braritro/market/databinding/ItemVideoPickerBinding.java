/*
 * Binds a picker cell from two plain fields rather than layout variables: each setter stores its
 * value and calls invalidateAll, which sets a dirty flag under the lock and requests a rebind.
 * executeBindings then clears the flag, either loads the frame image through the theme's image
 * loader or clears it, and tints the overlay with the accent color when the cell is picked.
 * setVariable accepts no ids, so these values can only be set through the setters.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.R;
import com.braritro.market.ThemeManager;
import com.braritro.market.widget.AspectRatioFrameLayout;

/**
 * Binding of a video of the picker (item_video_picker): its frame (imageUrl) with its duration
 * label, and the overlay that marks it when it is picked (highlighted).
 */
public class ItemVideoPickerBinding extends ViewDataBinding {
    @NonNull public final AspectRatioFrameLayout pickerFrame;
    @NonNull public final ImageView imageView;
    @NonNull public final View overlay;
    @NonNull public final TextView label;

    @Nullable private String imageUrl;
    @Nullable private Boolean highlighted;
    /**
     * This flag is only reported by hasPendingBindings; executeBindings redraws whether or not it
     * is set.
     */
    private boolean dirty = true;

    public ItemVideoPickerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        pickerFrame = (AspectRatioFrameLayout) root;
        imageView = root.findViewById(R.id.image_view);
        overlay = root.findViewById(R.id.overlay);
        label = root.findViewById(R.id.label);
        setRootTag(root);
        invalidateAll();
    }

    @Nullable
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(@Nullable String imageUrl) {
        this.imageUrl = imageUrl;
        invalidateAll();
    }

    @Nullable
    public Boolean getHighlighted() {
        return highlighted;
    }

    public void setHighlighted(@Nullable Boolean highlighted) {
        this.highlighted = highlighted;
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirty = false;
        }
        // A null or empty URL clears the image instead of loading one.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            ThemeManager.imageLoader().displayImage(imageView.getContext(), imageUrl, imageView);
        } else {
            imageView.setImageDrawable(null);
        }
        // A null value counts as not picked.
        boolean picked = Boolean.TRUE.equals(highlighted);
        // Keeps the accent's RGB and sets the alpha to 0x80, about half opacity, so an accent of
        // 0xFF3366CC becomes 0x803366CC. Unpicked cells get 0, which is fully transparent.
        overlay.setBackgroundColor(picked ? 0x80000000 | (ThemeManager.getInstance().getAccentColor() & 0xFFFFFF) : 0);
        overlay.setSelected(picked);
    }
}
