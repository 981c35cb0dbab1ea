package com.braritro.market.manager;

import android.util.SparseIntArray;

import com.braritro.market.model.Message;
import com.braritro.market.model.NotifyCount;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The unread counts of the notification screen's pages, and the pages that take pushed messages
 * for themselves (an open conversation, a live topic) through their intercepts. Each change of
 * the counts is posted on EventBus with this object as the event.
 */
public class AppNotification {
    /** The notification screen's page of comments that mention the user. */
    public static final int PAGE_AT_COMMENT = 2;
    /** The notification screen's page of private messages. */
    public static final int PAGE_MESSAGE = 4;

    private final SparseIntArray mCounts = new SparseIntArray();
    private final List<MessageIntercept> mIntercepts = new CopyOnWriteArrayList<>();

    /** Takes a pushed message or topic before it is shown as a notification. */
    public abstract class MessageIntercept {
    }

    /** Takes a pushed private message; answers whether it was taken. */
    public abstract class PMIntercept extends MessageIntercept {
        public abstract boolean interceptPM(Message message);
    }

    /** Takes the push of a live topic's news; answers whether it was taken. */
    public abstract class LiveTopicIntercept extends MessageIntercept {
        public abstract boolean interceptTopic(String topic);
    }

    public void addIntercept(MessageIntercept intercept) {
        mIntercepts.add(intercept);
    }

    public void removeIntercept(MessageIntercept intercept) {
        mIntercepts.remove(intercept);
    }

    /** The unread count of a page. */
    public int getCount(int page) {
        return mCounts.get(page);
    }

    /** The sum of the pages' unread counts, the private messages' included or not. */
    public int getAllCount(boolean withMessage) {
        int sum = 0;
        for (int i = 0; i < mCounts.size(); i++) {
            if (withMessage || mCounts.keyAt(i) != PAGE_MESSAGE) sum += mCounts.valueAt(i);
        }
        return sum;
    }

    /** Takes over the counts that the server answered. */
    public void updateCount(NotifyCount count) {
        if (count == null) return;
        mCounts.put(PAGE_MESSAGE, count.getMessage());
        mCounts.put(PAGE_AT_COMMENT, count.getAtCommentMe());
        EventBus.getDefault().post(this);
    }

    public void clearByPage(int page) {
        mCounts.delete(page);
        EventBus.getDefault().post(this);
    }

    public void clearAllCount() {
        mCounts.clear();
        EventBus.getDefault().post(this);
    }

    /** Clears the unread count of a type of notices ("all": of every type). */
    public void clearOnlineCountByType(String type) {
        if ("all".equals(type)) clearAllCount();
        else if ("message".equals(type)) clearByPage(PAGE_MESSAGE);
        else if ("atCommentMe".equals(type)) clearByPage(PAGE_AT_COMMENT);
    }

    /** Whether the app may post notifications (the upload progress of a post shows in one). */
    public boolean isNotificationEnabled() {
        return androidx.core.app.NotificationManagerCompat.from(com.braritro.market.AppHolder.getApplication()).areNotificationsEnabled();
    }

    /** Asks for the notification permission in place (Android 13 and later), then answers whether notifications may be posted. */
    public void requestPermission(android.content.Context context, java.util.function.Consumer<Boolean> onResult) {
        android.app.Activity activity = com.braritro.market.util.ContextUtils.findActivity(context);
        if (isNotificationEnabled() || android.os.Build.VERSION.SDK_INT < 33 || !(activity instanceof androidx.activity.ComponentActivity)) {
            onResult.accept(isNotificationEnabled());
            return;
        }
        @SuppressWarnings("unchecked")
        androidx.activity.result.ActivityResultLauncher<String>[] launcher = new androidx.activity.result.ActivityResultLauncher[1];
        launcher[0] = ((androidx.activity.ComponentActivity) activity).getActivityResultRegistry().register("notification_permission",
                new androidx.activity.result.contract.ActivityResultContracts.RequestPermission(), granted -> {
                    launcher[0].unregister();
                    onResult.accept(granted);
                });
        launcher[0].launch("android.permission.POST_NOTIFICATIONS");
    }

    /** Asks for the notification permission where the system needs it (Android 13 and later). */
    public void requestNotificationPermission(android.app.Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 0);
        }
    }
}
