package com.braritro.market.widget;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/** The app's bottom sheet dialog: it opens fully expanded instead of at its peek height. */
public class FixedBottomSheetDialog extends BottomSheetDialog {

    public FixedBottomSheetDialog(Context context) {
        super(context);
        getBehavior().setState(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED);
    }
}
