package com.braritro.market.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * The system's settings as the app reads them.
 */
public class SystemUtils {

    /** Whether accessibility is on and the service ("package/class") is among the enabled ones. */
    public static boolean isAccessibilitySettingsOn(Context context, String service) {
        if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1) {
            return false;
        }
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled == null) return false;
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(enabled);
        for (String name : splitter) {
            if (name.equalsIgnoreCase(service)) return true;
        }
        return false;
    }
}
