package com.braritro.market.binding;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

import com.braritro.market.AppHolder;
import com.braritro.market.widget.ActionButtonFrameLayout;

/** Binding adapters of an app's download button. */
public class ActionButtonBindingAdapters {

    /**
     * The button's look for its download: the accent colour when idle; while running, the part
     * downloaded (current of total) fills the grey button with the accent colour.
     */
    public static void setActionButtonBackground(ActionButtonFrameLayout view, String background, long currentLength, long totalLength) {
        int accent = AppHolder.getAppTheme().getColorAccent();
        if (!"running".equals(background)) {
            view.setBackground(new ColorDrawable(accent));
            return;
        }
        ClipDrawable progress = new ClipDrawable(new ColorDrawable(accent), Gravity.START, ClipDrawable.HORIZONTAL);
        progress.setLevel(totalLength > 0 ? (int) (10000 * currentLength / totalLength) : 0);
        view.setBackground(new LayerDrawable(new android.graphics.drawable.Drawable[]{new ColorDrawable(Color.LTGRAY), progress}));
    }
}
