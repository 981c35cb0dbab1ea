/*
 * Static holders for app-wide objects, which work after init has received the Application. init
 * registers lifecycle callbacks that keep a list of live activities and a weak reference to the
 * latest one, and post resume and pause events on the default EventBus. The setting, handler, push
 * manager and notification holders are built lazily, under the class lock, on first call. A map of
 * weak references passes objects between screens without keeping them alive.
 */
package com.braritro.market;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.braritro.market.event.ActivityPauseEvent;
import com.braritro.market.event.ActivityResumeEvent;
import com.braritro.market.imageloader.ImageLoader;
import com.braritro.market.manager.AppNotification;
import com.braritro.market.manager.AppPushManager;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The newer app's hold on the running program: the Application (app.AppApplication calls init in
 * onCreate), the activity in front, and the app-wide theme and settings. It posts
 * ActivityResumeEvent and ActivityPauseEvent as activities come and go.
 */
public final class AppHolder {

    /**
     * Null until init; before then getApplication returns null and requireApp throws.
     */
    private static Application application;
    private static AppSetting appSetting;
    private static Handler mainThreadHandler;
    private static AppNotification appNotification;
    private static AppPushManager appPushManager;
    /**
     * Weak, so a finished activity isn't held here; it starts empty, so getCurrentActivity can
     * return null.
     */
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    /**
     * Holds strong references in creation order, removed only on destroy.
     */
    private static final List<Activity> activities = new ArrayList<>();

    private AppHolder() {
    }

    public static void init(Application app) {
        application = app;
        synchronized (AppHolder.class) {
            // Drops a setting built earlier, so the next getAppSetting builds one from the new
            // application.
            appSetting = null;
        }
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // A created activity counts as current even before it resumes.
                currentActivity = new WeakReference<>(activity);
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
                EventBus.getDefault().post(new ActivityResumeEvent(activity));
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Pausing doesn't clear the current activity; it stays until another activity is
                // created or resumed, or until it is destroyed.
                EventBus.getDefault().post(new ActivityPauseEvent(activity));
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
                // Clears only when the destroyed activity is the current one, so destroying an
                // older activity further back leaves the front one in place.
                if (currentActivity.get() == activity) currentActivity = new WeakReference<>(null);
            }
        });
    }

    private static final java.util.Map<String, WeakReference<Object>> weakValues = new java.util.HashMap<>();

    /** A value handed from one screen to the next without keeping it alive (null once gone or cleared). */
    public static Object getWeakValue(String key) {
        WeakReference<Object> ref = weakValues.get(key);
        // A key whose value was collected stays in the map but reads as null, the same as an
        // absent key.
        return ref == null ? null : ref.get();
    }

    /** Hands a value on by key; null clears it. */
    public static void setWeakValue(String key, Object value) {
        if (value == null) weakValues.remove(key);
        else weakValues.put(key, new WeakReference<>(value));
    }

    public static Application getApplication() {
        return application;
    }

    public static Application requireApp() {
        if (application == null) throw new IllegalStateException("AppHolder not initialized");
        return application;
    }

    public static com.braritro.market.manager.LoginHelper getLoginHelper() {
        return ThemeManager.getLoginHelper();
    }

    /** The teenager mode's state (kept with the user's settings). */
    public static AppSetting getTeenModeManager() {
        // Comes from ThemeManager, not from the appSetting this class caches.
        return ThemeManager.getAppSetting();
    }

    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /** The activities that are created and not destroyed yet, oldest first. */
    public static List<Activity> getActivities() {
        // Returns a copy, so callers can iterate while activities are created and destroyed.
        return new ArrayList<>(activities);
    }

    public static AppTheme getAppTheme() {
        return ThemeManager.getInstance();
    }

    public static synchronized AppSetting getAppSetting() {
        // Built from application, so the first call must come after init.
        if (appSetting == null) appSetting = new AppSetting(application);
        return appSetting;
    }

    public static ImageLoader getContextImageLoader() {
        return ImageLoader.getInstance();
    }

    public static ImageLoader getFragmentImageLoader() {
        return ImageLoader.getInstance();
    }

    public static synchronized Handler getMainThreadHandler() {
        // One Handler on the main looper, built on first call and shared after that.
        if (mainThreadHandler == null) mainThreadHandler = new Handler(Looper.getMainLooper());
        return mainThreadHandler;
    }

    /** The unread counts of the notification pages and the intercepts of pushed messages. */
    public static synchronized AppPushManager getAppPushManager() {
        if (appPushManager == null) appPushManager = new AppPushManager();
        return appPushManager;
    }

    public static synchronized AppNotification getAppNotification() {
        if (appNotification == null) appNotification = new AppNotification();
        return appNotification;
    }
}
