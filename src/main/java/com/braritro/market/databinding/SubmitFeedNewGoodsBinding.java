/*
 * Holds the views of this layout for subclasses to bind. The constructor stores the views passed
 * in and looks up two more by id on the root. Only view fields are declared: no variables or
 * binding logic.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SubmitFeedNewGoodsBinding extends ViewDataBinding {
    @NonNull
    public final TextView cancelButton;
    @NonNull
    public final ImageButton actionButton;
    @NonNull
    public final EditText editText;
    @NonNull
    public final TextView accentTextView;
    @NonNull
    public final LinearLayout bottomBar;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView labelView;
    @NonNull
    public final TextView subtitleView;
    /** The spinner while the goods load and the note of a valid link (found by id in the layout). */
    public final android.widget.ProgressBar loadingView;
    public final TextView errorView;

    /**
     * Parameter order differs from the field order (container comes third, subtitleView before
     * labelView), so callers must pass the views in exactly this order.
     */
    protected SubmitFeedNewGoodsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView cancelButton
        , ImageButton actionButton
        , LinearLayout container
        , EditText editText
        , TextView accentTextView
        , LinearLayout bottomBar
        , TextView titleView
        , TextView subtitleView
        , TextView labelView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelButton = cancelButton;
        this.actionButton = actionButton;
        this.container = container;
        this.editText = editText;
        this.accentTextView = accentTextView;
        this.bottomBar = bottomBar;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.labelView = labelView;
        // The lookups run after super and search the whole view tree under _root.
        this.loadingView = _root.findViewById(com.braritro.market.R.id.loading_view);
        this.errorView = _root.findViewById(com.braritro.market.R.id.error_view);
    }

}
