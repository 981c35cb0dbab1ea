/*
 * Holds the views of the edit dialog's body, resolved by id through mapBindings: a LinearLayout
 * root with the hint, the text field, the error line and the two buttons. Nothing in this class
 * sets their text or listeners. The static inflate and bind methods go through DataBindingUtil for
 * layout_dialog_edit.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import com.braritro.market.R;

/**
 * Binding of the layout_dialog_edit layout, a dialog body with a hint, a text field, an error
 * line and its cancel and OK buttons.
 */
public class LayoutDialogEditBinding extends ViewsOnlyBinding {
    /**
     * Maps view ids to array slots; the private constructor reads slot n as the view registered
     * with n, and slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.hint, 1);
        sViewsWithIds.put(R.id.edit_text, 2);
        sViewsWithIds.put(R.id.error_view, 3);
        sViewsWithIds.put(R.id.cancel_button, 4);
        sViewsWithIds.put(R.id.ok_button, 5);
    }

    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView hint;
    @NonNull
    public final EditText editText;
    @NonNull
    public final TextView errorView;
    @NonNull
    public final Button cancelButton;
    @NonNull
    public final Button okButton;

    public LayoutDialogEditBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 slots are the root plus the five ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private LayoutDialogEditBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootView = (LinearLayout) bindings[0];
        this.hint = (TextView) bindings[1];
        this.editText = (EditText) bindings[2];
        this.errorView = (TextView) bindings[3];
        this.cancelButton = (Button) bindings[4];
        this.okButton = (Button) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    public static LayoutDialogEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_dialog_edit, root, attachToRoot);
    }

    public static LayoutDialogEditBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attach, so the caller adds the view itself.
        return inflate(inflater, null, false);
    }

    public static LayoutDialogEditBinding bind(@NonNull View view) {
        // Binds to a view already inflated from this layout instead of inflating a new one.
        return DataBindingUtil.bind(view);
    }
}
