/*
 * Exposes the note field and its two buttons, and sets the field's hint from the app being noted.
 * The public constructor runs mapBindings first and hands the array to a private constructor,
 * which assigns the final fields.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.model.MobileApp;

/**
 * Binding of the dialog_album_mobileapp_note layout: the note of a picked app, with OK and cancel.
 */
public class DialogAlbumMobileappNoteBinding extends ViewsOnlyBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.apk_note_edit_view, 1);
        sViewsWithIds.put(R.id.cacel, 2);
        sViewsWithIds.put(R.id.ok, 3);
    }

    @NonNull
    public final EditText apkNoteEditView;
    @NonNull
    public final Button cacel;
    @NonNull
    public final Button ok;
    @Nullable
    protected MobileApp mApp;

    public DialogAlbumMobileappNoteBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings is static, so it can run inside the this(...) call before super, which lets
        // the private constructor assign the final fields from a ready array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private DialogAlbumMobileappNoteBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.apkNoteEditView = (EditText) bindings[1];
        this.cacel = (Button) bindings[2];
        this.ok = (Button) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    /** The app whose note is edited; its name is the note's subject. */
    public void setApp(@Nullable MobileApp app) {
        mApp = app;
        // A null app clears the hint. Otherwise the hint is the fixed prefix and a space followed
        // by the app name, so an app named Notes gives "点评 Notes".
        apkNoteEditView.setHint(app == null ? null : "点评 " + app.getAppName());
    }
}
