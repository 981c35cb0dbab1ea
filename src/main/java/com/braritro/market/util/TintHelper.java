package com.braritro.market.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Tints controls with the theme's colour: on, a switch takes the colour; off, a grey that suits a
 * light or a dark theme.
 */
public class TintHelper {

    private static final int[][] STATES = {{android.R.attr.state_checked}, {}};

    public static void setTint(View view, int color, boolean dark) {
        int off = dark ? 0xFF9E9E9E : 0xFFECECEC;
        if (view instanceof SwitchCompat) {
            SwitchCompat switchView = (SwitchCompat) view;
            switchView.setThumbTintList(new ColorStateList(STATES, new int[]{color, off}));
            int offTrack = dark ? 0x4DFFFFFF : 0x42000000;
            switchView.setTrackTintList(new ColorStateList(STATES,
                    new int[]{Color.argb(0x4D, Color.red(color), Color.green(color), Color.blue(color)), offTrack}));
        } else {
            view.setBackgroundTintList(ColorStateList.valueOf(color));
        }
    }
}
