/*
 * Exposes the close ImageView of the video_close layout and creates bindings for it, either by
 * inflating that layout or by binding an existing view. Every overload without a
 * DataBindingComponent uses DataBindingUtil's default one. The concrete subclass supplies the view
 * from its slot array.
 */
package com.braritro.market.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class VideoCloseBinding extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.ImageView closeView;

    /**
     * Called only by subclasses after they have located closeView; the local field count is passed
     * through unchanged.
     */
    protected VideoCloseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView closeView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeView = closeView;
    }

    /**
     * Inflates video_close, attached to root only when attachToRoot is true; the result is cast to
     * this binding type.
     */
    @NonNull
    public static VideoCloseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static VideoCloseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (VideoCloseBinding)DataBindingUtil.<VideoCloseBinding>inflate(inflater, com.braritro.market.R.layout.video_close, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent, so the view is not attached and no parent layout params apply.
     */
    @NonNull
    public static VideoCloseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static VideoCloseBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (VideoCloseBinding)DataBindingUtil.<VideoCloseBinding>inflate(inflater, com.braritro.market.R.layout.video_close, null, false, bindingComponent);
    }
    /**
     * Binds a view already inflated from video_close; the layout id tells DataBindingUtil which
     * binding to create.
     */
    public static VideoCloseBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static VideoCloseBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (VideoCloseBinding)bind(bindingComponent, view, com.braritro.market.R.layout.video_close);
    }

}
