package com.braritro.market.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.braritro.market.AppHolder;

/** The one-time tips of the screens: whether the tip of a key was shown already. */
public class TipsUtil {

    private static SharedPreferences preferences() {
        Context context = AppHolder.getApplication();
        return context.getSharedPreferences("tips", Context.MODE_PRIVATE);
    }

    /** Whether the tip of this key was marked as shown. */
    public static boolean getKeyTipsSign(String key) {
        return preferences().getBoolean(key, false);
    }

    public static void tipSign(String key, boolean shown) {
        preferences().edit().putBoolean(key, shown).apply();
    }
}
