/*
 * Static helpers that reach the application through AppApplication.instance(), so any method using
 * getApplication or getContext needs AppApplication.onCreate to have run. They cover network
 * bookkeeping, where updateNetworkState reads the connectivity service and pushes availability and
 * a wifi, mobile or unknown type into the application fields that the check methods read back.
 * They also cover device identity, cache and manifest lookups, window and action-bar tweaks by SDK
 * level, and a varargs logger.
 */
package com.braritro.market.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.braritro.market.R;
import com.braritro.market.util.BitmapUtils;
import com.braritro.market.util.DbUtils;
import com.braritro.market.util.StringUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class AppHelper {
    private static final String LOCALE_ZH = "zh";
    private static final String MTK_COMMON_ID = "9774d56d682e549c";
    /**
     * Values AppApplication stores through setNetworkState; unknown means neither wifi nor mobile
     * is connected.
     */
    public static final int NETWORK_TYPE_UNKNOWN = -1;
    public static final int NETWORK_TYPE_MOBILE = 0;
    public static final int NETWORK_TYPE_WIFI = 1;

    public static Context getContext() {
        return AppApplication.instance();
    }

    public static AppApplication getApplication() {
        return AppApplication.instance();
    }

    public static Activity getCurrentActivity() {
        return getApplication().getCurrentActivity();
    }

    /**
     * Compares only the language code, so zh_CN and zh_TW both give true; an empty language gives
     * false.
     */
    public static boolean isChineseEnv(Resources resources) {
        String language = resources.getConfiguration().locale.getLanguage();
        return !TextUtils.isEmpty(language) && language.equalsIgnoreCase(LOCALE_ZH);
    }

    public static BitmapUtils getBmpUtils() {
        return getApplication().getBitmapUtils(R.drawable.ic_launcher_loading);
    }

    public static BitmapUtils getBmpUtils(int defaultLoadingImage) {
        return getApplication().getBitmapUtils(defaultLoadingImage);
    }

    public static DbUtils getDbUtils() {
        return getApplication().getDbUtils();
    }

    /**
     * Goes through getContext, so it throws a NullPointerException if called before the
     * application instance is set.
     */
    public static String getCacheDirPath() {
        File cacheDirFile;
        cacheDirFile = getContext().getExternalCacheDir(); /** 获取外部 /sdcard/Android/data/package/cache/ cacheDir */
        if (cacheDirFile == null) {
            cacheDirFile = getContext().getCacheDir(); /** 获取内部 /data/data/package/cache/ cacheDir */
        }
        return cacheDirFile.getPath();
    }

    /**
     * Joins the telephony device id, the android id and Build.SERIAL, each trimmed and left out
     * when empty, then hashes the result with StringUtils.getMd5. A failing telephony lookup, such
     * as one without phone-state permission, is caught and the other parts still count. If all
     * three are empty, a random UUID is hashed, so that result differs on each call.
     */
    public static String getDeviceId(Context context) {
        String result = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                result = result + imei.trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // skip the android id shared by many devices
        if (!TextUtils.isEmpty(androidId) && !androidId.toLowerCase(Locale.getDefault()).equals(MTK_COMMON_ID)) {
            result = result + androidId.trim();
        }

        String serialID = Build.SERIAL;
        if (!TextUtils.isEmpty(serialID)) {
            result = result + serialID.trim();
        }

        if (TextUtils.isEmpty(result)) {
            result = UUID.randomUUID().toString();
        }

        return StringUtils.getMd5(result);
    }

    /**
     * Returns null for a null context or key, a missing package entry, absent meta-data, or a key
     * that is missing or not a string.
     */
    public static String getMetaValue(Context context, String key) {
        String mValue = null;
        if (context != null && key != null) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = null;
                if (info != null) {
                    bundle = info.metaData;
                }
                if (bundle != null) {
                    mValue = bundle.getString(key);
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return mValue;
    }

    public static boolean checkLoginState() {
        return getApplication().getLoginState();
    }

    /**
     * Availability follows the active network. The type checks wifi first, then mobile, each only
     * when CONNECTED; e.g. wifi connecting while mobile is connected gives NETWORK_TYPE_MOBILE.
     * The changed flag from setNetworkState is ignored.
     */
    public static void updateNetworkState(Context context) {
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // status
        NetworkInfo networkinfo = connectMgr.getActiveNetworkInfo();
        setNetworkAvailable(networkinfo != null && networkinfo.isAvailable());

        // state
        NetworkInfo wifiInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
            setNetworkState(AppHelper.NETWORK_TYPE_WIFI);
        } else if (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) {
            setNetworkState(AppHelper.NETWORK_TYPE_MOBILE);
        } else {
            setNetworkState(AppHelper.NETWORK_TYPE_UNKNOWN);
        }
    }

    public static boolean checkNetworkAvailable() {
        return getApplication().getNetworkAvailable();
    }

    public static void setNetworkAvailable(boolean value) {
        getApplication().setNetworkAvailable(value);
    }

    public static boolean checkWifiState() {
        return getApplication().getNetworkState() == AppHelper.NETWORK_TYPE_WIFI;
    }

    public static int getNetworkState() {
        return getApplication().getNetworkState();
    }

    public static boolean setNetworkState(int value) {
        return getApplication().setNetworkState(value);
    }

    /**
     * Below KitKat, reflection sets ViewConfiguration's private sHasPermanentMenuKey to false so
     * the action bar offers its overflow menu even on devices with a menu key. Any failure, such
     * as the field being absent, is ignored.
     */
    public static void configActionBarOverflow(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            try {
                ViewConfiguration mConfig = ViewConfiguration.get(context);
                Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
                if (menuKeyField != null) {
                    menuKeyField.setAccessible(true);
                    menuKeyField.setBoolean(mConfig, false);
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * The system-bar-backgrounds flag is what lets setStatusBarColor take effect; the same color
     * then goes to the navigation bar. Earlier SDK levels are left alone.
     */
    public static void configStatusBarColor(Activity context, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            context.getWindow().setStatusBarColor(color);
            configNavigationBarColor(context, color);
        }
    }

    /**
     * With the navigation_bar_color preference on, which is its default, the given color is used;
     * with it off, 0, a fully transparent color, is set.
     */
    public static void configNavigationBarColor(Activity context, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (AppPrefs.getBoolean("navigation_bar_color", true)) {
                context.getWindow().setNavigationBarColor(color);
            } else {
                context.getWindow().setNavigationBarColor(0);
            }
        }
    }

    /**
     * Joins the arguments with ', ', e.g. ('a', 1, null) gives 'a, 1, null', and logs the result
     * at error level under the tag prefixed with '#'. At least one argument is needed, since the
     * first is read without a length check.
     */
    public static void d(String tag, Object... objects) {
        StringBuffer mBuffer = new StringBuffer();
        mBuffer.append(objects[0]);
        if (objects.length > 1) {
            for (int i = 1; i < objects.length; i++) {
                mBuffer.append(", ").append(objects[i]);
            }
        }
        Log.e("#" + tag, mBuffer.toString());
    }

    /**
     * Returns an explicit copy only when exactly one service matches the intent, with the
     * component set to that service; zero or several matches give null.
     */
    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);

        Intent explicitIntent = null;
        if (resolveInfo != null && resolveInfo.size() == 1) {
            ResolveInfo serviceInfo = resolveInfo.get(0);
            String packageName = serviceInfo.serviceInfo.packageName;
            String className = serviceInfo.serviceInfo.name;
            ComponentName component = new ComponentName(packageName, className);

            explicitIntent = new Intent(implicitIntent);
            explicitIntent.setComponent(component);
        }
        return explicitIntent;
    }

}
