/*
 * Holds the views of a code-scanning page: the camera reader with its scan frame, and a result
 * panel with the code's text and open, copy and cancel buttons shown over a mask. The constructor
 * has mapBindings fill a nine-slot array from the id table and copies each slot into a typed
 * field. No data, text or listener is bound here.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.widget.QRCodeReaderView;

/**
 * Binding of the qr_code layout: the camera's preview with the scan frame over it, and the panel
 * of a code's text with its open, copy and cancel buttons over a mask.
 */
public class FragmentQrCodeBinding extends ViewsOnlyBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 1 to 8 follow the order of the views' fields; slot 0 is the root, so the array in
        // the constructor has nine slots.
        sViewsWithIds.put(R.id.qr_code_reader_view, 1);
        sViewsWithIds.put(R.id.scan_frame_view, 2);
        sViewsWithIds.put(R.id.mask_view, 3);
        sViewsWithIds.put(R.id.result_panel, 4);
        sViewsWithIds.put(R.id.result_text_view, 5);
        sViewsWithIds.put(R.id.open_button, 6);
        sViewsWithIds.put(R.id.copy_button, 7);
        sViewsWithIds.put(R.id.cancel_button, 8);
    }

    @NonNull
    public final View rootView;
    @NonNull
    public final QRCodeReaderView qrCodeReaderView;
    @NonNull
    public final View scanFrameView;
    @NonNull
    public final View maskView;
    @NonNull
    public final LinearLayout resultPanel;
    @NonNull
    public final TextView resultTextView;
    @NonNull
    public final Button openButton;
    @NonNull
    public final Button copyButton;
    @NonNull
    public final Button cancelButton;

    public FragmentQrCodeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private FragmentQrCodeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // The root comes from slot 0 and is kept as a plain View, so any root type fits; the other
        // casts need the views with these ids to be of the listed types.
        this.rootView = (View) bindings[0];
        this.qrCodeReaderView = (QRCodeReaderView) bindings[1];
        this.scanFrameView = (View) bindings[2];
        this.maskView = (View) bindings[3];
        this.resultPanel = (LinearLayout) bindings[4];
        this.resultTextView = (TextView) bindings[5];
        this.openButton = (Button) bindings[6];
        this.copyButton = (Button) bindings[7];
        this.cancelButton = (Button) bindings[8];
        setRootTag(root);
        invalidateAll();
    }
}
