package com.braritro.market.util;

import com.braritro.market.manager.DataManager;

/**
 * The hours of the automatic night theme: its start and end, in minutes since midnight, stored
 * in the app's preferences.
 */
public class NightModeHelper {

    public static final String KEY_START_TIME = "auto_night_mode_time_start";
    public static final String KEY_END_TIME = "auto_night_mode_time_end";

    private static final NightModeHelper INSTANCE = new NightModeHelper();

    public static NightModeHelper getInstance() {
        return INSTANCE;
    }

    /** 22:00 unless set. */
    public int getStartTime() {
        return DataManager.getInstance().getPreferencesInt(KEY_START_TIME, 22 * 60);
    }

    /** 7:00 unless set. */
    public int getEndTime() {
        return DataManager.getInstance().getPreferencesInt(KEY_END_TIME, 7 * 60);
    }

    public void setTimes(int startTime, int endTime) {
        DataManager.getInstance().getPreferencesEditor()
                .putInt(KEY_START_TIME, startTime).putInt(KEY_END_TIME, endTime).apply();
    }
}
