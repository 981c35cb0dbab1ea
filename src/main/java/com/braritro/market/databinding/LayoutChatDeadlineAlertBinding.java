/*
 * Holds the alert's container and text, mapped into a 2-slot array, and routes taps on the
 * container to a listener. setClickListener stores the listener and calls invalidateAll, and
 * executeBindings installs it on the container.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;

/** Binding of layout_chat_deadline_alert, the notice atop a chat that its records are kept a year: a tap on it goes to the click listener. */
public class LayoutChatDeadlineAlertBinding extends ViewsOnlyBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.alert_text, 1);
    }

    @NonNull
    public final View alertContainer;
    @NonNull
    public final TextView alertText;
    /**
     * Installed only when bindings run; storing it alone does not touch the view.
     */
    @Nullable
    private View.OnClickListener mClickListener;

    public LayoutChatDeadlineAlertBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private LayoutChatDeadlineAlertBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        alertContainer = (View) bindings[0];
        alertText = (TextView) bindings[1];
        // Clears the layout tag on the container after mapBindings has read it.
        alertContainer.setTag(null);
        setRootTag(root);
    }

    public void setClickListener(@Nullable View.OnClickListener listener) {
        mClickListener = listener;
        invalidateAll();
    }

    @Nullable
    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    @Override
    protected void executeBindings() {
        super.executeBindings();
        // Runs on every rebind, and a null listener removes any handler set before.
        alertContainer.setOnClickListener(mClickListener);
    }
}
