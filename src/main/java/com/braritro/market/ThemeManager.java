package com.braritro.market;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.braritro.market.imageloader.ImageLoader;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/**
 * The app-wide theme (its colours are those of AppTheme) and the newer code's way to the running
 * app: its Application, the activity in front, the main thread, a scope for app-long work and
 * the stored preferences.
 */
public class ThemeManager extends AppTheme {

    private static ThemeManager instance;
    private static CoroutineScope appScope;

    private ThemeManager(Context context) {
        super(context);
    }

    public static synchronized ThemeManager getInstance() {
        if (instance == null) instance = new ThemeManager(AppHolder.getApplication());
        return instance;
    }

    public static ThemeManager get() {
        return getInstance();
    }

    public static AppTheme getTheme() {
        return getInstance();
    }

    public static AppTheme getAppTheme() {
        return getInstance();
    }

    public static AppTheme getColors() {
        return getInstance();
    }

    public static AppTheme theme() {
        return getInstance();
    }

    public static AppTheme getCurrentTheme() {
        return getInstance();
    }

    public static Application getApplication() {
        return AppHolder.getApplication();
    }

    public static Context getContext() {
        return AppHolder.getApplication();
    }

    public static Context getAppContext() {
        return AppHolder.getApplication();
    }

    public static Context appContext() {
        return AppHolder.getApplication();
    }

    public static Activity currentActivity() {
        return AppHolder.getCurrentActivity();
    }

    public static java.util.List<Activity> getActivities() {
        return AppHolder.getActivities();
    }

    public static Activity getTopActivity() {
        return AppHolder.getCurrentActivity();
    }

    public static Activity getCurrentActivity() {
        return AppHolder.getCurrentActivity();
    }

    public static AppSetting getAppSetting() {
        return AppHolder.getAppSetting();
    }

    public static AppSetting config() {
        return getConfig();
    }

    /** The settings, with the remote configuration (getConfig/getJsonObject). */
    public static AppSetting getConfig() {
        return AppHolder.getAppSetting();
    }

    /** Whether the app tells the web pages what it supports (the remote setting "AppSupported"). */
    public static com.braritro.market.view.webview.AppSupportInfo getAppSupportInfo() {
        return new com.braritro.market.view.webview.AppSupportInfo(getAppSetting().getConfig().optString("AppSupported"));
    }

    private static final com.braritro.market.manager.OaidManager DEVICE_INFO = new com.braritro.market.manager.OaidManager();

    /** The device's advertising id (oaid), absent until the OAID SDK has answered. */
    public static com.braritro.market.manager.OaidManager getDeviceInfo() {
        return DEVICE_INFO;
    }

    public static AppSetting getSettings() {
        return AppHolder.getAppSetting();
    }

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    /** Loads the picture at the URL into the view, the placeholder until it comes. */
    public void loadImage(Context context, String url, android.widget.ImageView imageView, int placeholderRes) {
        ImageLoader.getInstance().displayImage(context, url, imageView, placeholderRes);
    }

    public static ImageLoader imageLoader() {
        return ImageLoader.getInstance();
    }

    public static ImageLoader getContextImageLoader() {
        return ImageLoader.getInstance();
    }

    public static ImageLoader getFragmentImageLoader() {
        return ImageLoader.getInstance();
    }

    public static Handler getMainThreadHandler() {
        return AppHolder.getMainThreadHandler();
    }

    public static Handler getHandler() {
        return AppHolder.getMainThreadHandler();
    }

    public static Handler getMainHandler() {
        return AppHolder.getMainThreadHandler();
    }

    /**
     * A scope on the main thread that lives as long as the app; a failing child doesn't cancel
     * the others.
     */
    public static synchronized CoroutineScope getAppScope() {
        if (appScope == null) {
            appScope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null)
                    .plus(Dispatchers.getMain()));
        }
        return appScope;
    }

    public boolean getBoolean(String key) {
        return getPreferences().getBoolean(key, false);
    }

    /** The user's privacy choices, which decide what the ads may use. */
    public static com.braritro.market.view.privacy.PrivacyPolicy getAdConfig() {
        return com.braritro.market.view.privacy.PrivacyPolicy.INSTANCE;
    }

    public boolean isPersonalizedAdEnabled() {
        return com.braritro.market.view.privacy.PrivacyPolicy.isPersonalizedAdEnabled();
    }

    /** Records an error that the app got over (an ad that failed...) in the app's log. */
    public void report(Throwable throwable) {
        com.braritro.market.log.LogManager.INSTANCE.getInstance().error(throwable, String.valueOf(throwable.getMessage()));
    }

    private static final java.util.Map<String, Object> sCachedValues = new java.util.concurrent.ConcurrentHashMap<>();

    /** A value that one screen hands to the next in memory (a loaded feed...), or null. */
    public static Object getCachedValue(String key) {
        return sCachedValues.get(key);
    }

    /** Keeps the value under the key; null removes it. */
    public static void putCachedValue(String key, Object value) {
        if (value == null) sCachedValues.remove(key);
        else sCachedValues.put(key, value);
    }

    // The app's state, its channel and its server config, as the SDK managers read them.
    public static ThemeManager getAppState() {
        return getInstance();
    }

    /** What the app knows of the device (its Android id). */
    public static AppMetadata getDevice() {
        return AppMetadata.getInstance();
    }

    public static AppMetadata getAppManager() {
        return AppMetadata.getInstance();
    }

    /** Whether a switch of the server's config is on (hdr_mode_check...). */
    public boolean isEnabled(String key) {
        return com.braritro.market.manager.AppSettings.getInstance().isEnabled(key);
    }

    /** Whether a screen of the app is started. */
    public boolean isForeground() {
        return androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle().getCurrentState()
                .isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED);
    }

    public String getChannel() {
        return AppMetadata.getInstance().getChannel();
    }

    private static com.braritro.market.manager.LoginHelper loginHelper;

    /** The app's notices and its permission to post notifications. */
    public static com.braritro.market.manager.AppNotification getNotificationManager() {
        return AppHolder.getAppNotification();
    }

    /** Starts logins (the account site's login page). */
    public static synchronized com.braritro.market.manager.LoginHelper getLoginHelper() {
        if (loginHelper == null) loginHelper = new com.braritro.market.manager.LoginHelper();
        return loginHelper;
    }

    /** The colour of surfaces in the night theme. */
    public int getNightColor() {
        return getContentBackgroundColor();
    }

    /** Whether the theme is the white one. */
    public boolean isWhiteTheme() {
        return "white".equals(getCurrentThemeId());
    }

    /** The colour of the theme's filled buttons. */
    public int getButtonColor() {
        return getColorAccent();
    }

    public org.json.JSONObject getConfigJson() {
        return getConfig().getJson();
    }

    /** A sign-in way was picked on the one-pass login page: counted in the statistics. */
    public void onLoginClicked() {
        com.braritro.market.manager.StatisticHelper.getInstance().trackEvent("登录方式点击");
    }

    private boolean busy;

    /** True while the theme is being changed: the screens ignore taps meanwhile. */
    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /** The primary colour as the screen of the context shows it. */
    public int getPrimaryColor(android.content.Context context) {
        return getPrimaryColor();
    }

    /** The colours of a follow button: followed and not, in the night theme and (not followed) by day. */
    public int nightFollowedColor() {
        return getTextColorSecondary();
    }

    public int nightUnfollowedColor() {
        return getColorAccent();
    }

    public int unfollowedColor() {
        return getColorAccent();
    }
}
