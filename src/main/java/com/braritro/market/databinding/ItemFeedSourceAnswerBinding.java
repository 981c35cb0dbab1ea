/*
 * Holds the views of a source-answer part: three ellipsizing text views, an image frame and the
 * source layout, plus a bindable Feed. The constructor stores each view as passed, in an argument
 * order that differs from the field order.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.model.Feed;
import com.braritro.market.widget.view.CoolEllipsizeTextView;

public abstract class ItemFeedSourceAnswerBinding extends ViewDataBinding {
    @NonNull
    public final CoolEllipsizeTextView textAnswer;

    @NonNull
    public final CoolEllipsizeTextView textExtra;

    @NonNull
    public final CoolEllipsizeTextView textSourceTitle;

    @NonNull
    public final FrameLayout frameImage;

    @NonNull
    public final LinearLayout layoutSource;

    @Bindable
    protected Feed feed;

    /**
     * The subclass relies on this argument order when it passes its bindings slots, so the
     * parameters must not be reordered.
     */
    protected ItemFeedSourceAnswerBinding(Object bindingComponent, View root, int localFieldCount, CoolEllipsizeTextView textAnswer, LinearLayout layoutSource, CoolEllipsizeTextView textSourceTitle, FrameLayout frameImage, CoolEllipsizeTextView textExtra) {
        super(bindingComponent, root, localFieldCount);
        this.textAnswer = textAnswer;
        this.layoutSource = layoutSource;
        this.textSourceTitle = textSourceTitle;
        this.frameImage = frameImage;
        this.textExtra = textExtra;
    }
}
