package com.braritro.market.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Posts and cancels the app's notifications (one channel), keyed by an int id.
 */
public class NotificationUtils {
    private static final String CHANNEL_ID = "market";

    private static NotificationManager getManager(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26 && nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Market", NotificationManager.IMPORTANCE_DEFAULT));
        }
        return nm;
    }

    public static void sendNotification(Context context, int id, int smallIcon, CharSequence ticker, CharSequence title,
                                        CharSequence text, CharSequence subText, boolean autoCancel, PendingIntent intent) {
        sendNotification(context, id, smallIcon, null, ticker, title, text, subText, autoCancel, intent);
    }

    public static void sendNotification(Context context, int id, int smallIcon, Bitmap largeIcon, CharSequence ticker,
                                        CharSequence title, CharSequence text, CharSequence subText, boolean autoCancel,
                                        PendingIntent intent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setLargeIcon(largeIcon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(text)
                .setSubText(subText)
                .setAutoCancel(autoCancel)
                .setContentIntent(intent);
        getManager(context).notify(id, builder.build());
    }

    public static void cancel(Context context, int id) {
        getManager(context).cancel(id);
    }

    public static void cancelAll(Context context) {
        getManager(context).cancelAll();
    }
}
