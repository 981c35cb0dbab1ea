/*
 * Holds the camera cell of the video picker, whose root view is the AspectRatioFrameLayout itself.
 * It binds no data, and its inflate methods go through DataBindingUtil for the
 * item_video_picker_camera layout.
 */
package com.braritro.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.braritro.market.R;

/** Binding of item_video_picker_camera: the picker's cell that records a video. */
public class ItemVideoPickerCameraBinding extends ViewsOnlyBinding {
    @NonNull public final com.braritro.market.widget.AspectRatioFrameLayout cameraFrame;

    public ItemVideoPickerCameraBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The layout's root must be an AspectRatioFrameLayout, or this cast throws.
        cameraFrame = (com.braritro.market.widget.AspectRatioFrameLayout) root;
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ItemVideoPickerCameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_video_picker_camera, root, attachToRoot);
    }

    @NonNull
    public static ItemVideoPickerCameraBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching, so the caller adds the view itself.
        return inflate(inflater, null, false);
    }
}
