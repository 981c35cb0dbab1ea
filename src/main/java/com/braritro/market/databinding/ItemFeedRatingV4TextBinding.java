/*
 * Holds the container and two text views of a rating text part, plus a bindable Feed and listener
 * that only a subclass sets. The constructor stores each view exactly as passed. getTextView hands
 * out the summary view, not textContent.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.model.Feed;
import com.braritro.market.widget.view.CoolEllipsizeTextView;

public abstract class ItemFeedRatingV4TextBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView textContent;

    @NonNull
    public final CoolEllipsizeTextView textSummary;

    /** The text of the part (under the name the rating rows use). */
    public CoolEllipsizeTextView getTextView() {
        // Returns textSummary, so callers using this name never receive the textContent view.
        return textSummary;
    }

    @Bindable
    protected Feed feed;

    @Bindable
    protected View.OnClickListener listener;

    /**
     * The subclass passes slot 0 as container, slot 1 as textContent and slot 2 as textSummary.
     */
    protected ItemFeedRatingV4TextBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout container, TextView textContent, CoolEllipsizeTextView textSummary) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.textContent = textContent;
        this.textSummary = textSummary;
    }
}
