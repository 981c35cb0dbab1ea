package com.braritro.market.manager;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the app's screens and the system's (share sheet...) by Intent, and records the actions
 * that go with them.
 */
public class ActionManager {

    /**
     * Records an app that the market installed: whether it is new or an update, with its apk id
     * and the statistics data of the entity it came from.
     */
    public static void statInstall(Context context, String packageName, String apkId, String entityExtra,
                                   boolean isNewInstall, String statInstallData) {
        StatisticHelper.getInstance().recordEvent(isNewInstall ? "安装" : "更新",
                packageName + " " + apkId + " " + entityExtra + " " + statInstallData);
    }

    /** The system's share sheet with the text, titled chooserTitle. */
    public static void shareText(Context context, String chooserTitle, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    public static void shareText(Context context, String subject, String text) {
        shareText(context, subject, subject, text);
    }

    public static void share(Context context, String chooserTitle, String subject, String text) {
        shareText(context, chooserTitle, subject, text);
    }
}
