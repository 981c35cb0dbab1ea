/*
 * Stacks two 24-hour time pickers in one alert dialog, seeds them from NightModeHelper's stored
 * start and end, and on OK hands both back to the helper as minutes since midnight. Cancel or
 * dismissal leaves the helper untouched.
 */
package com.braritro.market.view.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.braritro.market.R;
import com.braritro.market.util.NightModeHelper;

/**
 * Picks the hours of the automatic night theme: its start and its end.
 */
public class NightThemeDialog extends DialogFragment {

    public static NightThemeDialog newInstance() {
        return new NightThemeDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The same helper instance is read here and written later by the OK handler.
        NightModeHelper helper = NightModeHelper.getInstance();
        TimePicker start = picker(helper.getStartTime());
        TimePicker end = picker(helper.getEndTime());
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(start);
        layout.addView(end);
        // The pickers are read only when OK is pressed, each turned back into minutes: 22:30 gives
        // 22 * 60 + 30 = 1350.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.pref_title_auto_switch_night_mode)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> helper.setTimes(
                        start.getHour() * 60 + start.getMinute(), end.getHour() * 60 + end.getMinute()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Inverse of the OK handler's sum: 1350 minutes splits into hour 22 and minute 30.
     */
    private TimePicker picker(int minutes) {
        TimePicker picker = new TimePicker(requireContext());
        picker.setIs24HourView(true);
        picker.setHour(minutes / 60);
        picker.setMinute(minutes % 60);
        return picker;
    }
}
