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

    /** The tip under a shared link's card: a tap on the card opens the link's page. */
    public static void showLink(android.app.Activity activity, android.view.View anchor) {
        if (activity == null || activity.isFinishing()) return;
        android.widget.PopupWindow popup = new android.widget.PopupWindow(activity);
        android.widget.TextView text = new android.widget.TextView(activity);
        text.setText(com.braritro.market.R.string.str_tip_link);
        text.setPadding(24, 16, 24, 16);
        text.setOnClickListener(v -> popup.dismiss());
        popup.setContentView(text);
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }

    /** The tip over the post entrance's link action: shared links become discoveries. */
    public static void showTipDiscovery(android.app.Activity activity, android.view.View anchor) {
        if (activity == null || activity.isFinishing()) return;
        android.widget.PopupWindow popup = new android.widget.PopupWindow(activity);
        android.widget.TextView text = new android.widget.TextView(activity);
        text.setText(com.braritro.market.R.string.mainpages_tip_discovery);
        text.setPadding(24, 16, 24, 16);
        text.setOnClickListener(v -> popup.dismiss());
        popup.setContentView(text);
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }

    public static void tipSign(String key, boolean shown) {
        preferences().edit().putBoolean(key, shown).apply();
    }
}
