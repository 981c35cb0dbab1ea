/*
 * Keeps app-wide state in one Application instance exposed through instance(): version and
 * user-agent strings, client credentials, login details, theme, image-load and network flags, plus
 * shared BitmapUtils and DbUtils objects. onCreate fills this state only in the main process,
 * reading stored preferences and registering the connection and package receivers. The client and
 * login setters write changes back to the same preference keys, so the next start restores them.
 * AppHelper's static methods are the usual way other code reaches these fields. onTerminate undoes
 * the registrations, stops the services and exits the process.
 */
package com.braritro.market.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.entity.BaseEntity;
import com.braritro.market.entity.ClientEntity;
import com.braritro.market.entity.LoginEntity;
import com.braritro.market.service.ConnectionReceiver;
import com.braritro.market.service.DownloadReceiver;
import com.braritro.market.util.BitmapUtils;
import com.braritro.market.util.DbUtils;
import com.braritro.market.util.NotificationUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.util.ServiceUtils;
import com.braritro.market.util.StringUtils;
import com.braritro.market.util.UserUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.util.OtherUtils;

public class AppApplication extends Application {

    private static AppApplication mApplication;

    private Activity mCurrentActivity;
    private AppBroadcastReceiver mAppBroadcastReceiver;
    private DownloadReceiver mDownloadReceiver;
    private ConnectionReceiver mConnectionReceiver;
    private String mCurrentProcessName;

    private int mThemeId = -1;
    private String mHttpUserAgent = "";
    private String mVersionName = "";
    private int mVersionCode = 0;

    /**
     * Mirror the client_id, client_secret and client_secret_time preferences.
     */
    private int mClientId;
    private String mClientSecret = "";
    private long mClientSecretTime;

    /**
     * Mirror the uid, username, auth and info preferences; mLoginState is true only with a uid
     * above 0 and a non-blank username and auth.
     */
    private int mLoginUid = 0;
    private String mLoginUsername = "";
    private String mLoginAuth = "";
    private BaseEntity mLoginInfo = null;
    private boolean mLoginState = false;

    private BitmapUtils mBitmapUtils;
    private DbUtils mDbUtils;

    /**
     * -1 means not computed; getImageLoadState caches 0, 1 or 2 here until clearImageLoadState
     * resets it.
     */
    private int mImageLoadState = -1;
    private boolean mIsNetworkAvailable = false;
    private int mNetworkState = AppHelper.NETWORK_TYPE_UNKNOWN;

    /**
     * Null until onCreate runs in this process.
     */
    public static AppApplication instance() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come before the getBitmapUtils call below, which builds its cache path through
        // AppHelper and so through instance().
        mApplication = this;
        AppHolder.init(this);
        mCurrentProcessName = getCurrentProcessName(this);
        // Only the process named like the package registers receivers and loads stored state. Any
        // other process of this app keeps the field defaults. The manifest runs everything in the
        // main process, so a name the system does not report is taken as the main one.
        if (mCurrentProcessName == null || mCurrentProcessName.equals(getPackageName())) {

            // connection receiver
            (mConnectionReceiver = new ConnectionReceiver()).register(this);

            // version
            try {
                // If the lookup fails, the name stays empty and the code stays 0, so the user
                // agent built below ends in a bare slash.
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                mVersionCode = packageInfo.versionCode;
                mVersionName = packageInfo.versionName.trim();

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // user agent
            mHttpUserAgent = OtherUtils.getUserAgent(this) + " +CoolMarket/" + mVersionName;

            // client info
            setClientId(AppPrefs.getInt("client_id", 0));
            // A missing key yields the field default, so the setter writes nothing; a stored value
            // is assigned and written back unchanged.
            setClientSecret(AppPrefs.getString("client_secret", ""));
            setClientSecretTime(AppPrefs.getLong("client_secret_time", 0L));

            // user login info
            initUserLogin();

            // custom action bar
            AppHelper.configActionBarOverflow(this);

            // theme id
            setThemeId(AppPrefs.getInt("theme", AppVars.Values.Themes_Default));

            // the language chosen in the settings
            UiUtils.applyStoredLanguage(this);

            // bitmap utils
            getBitmapUtils(R.drawable.ic_launcher_loading);

            // app broadcast receiver
            (mAppBroadcastReceiver = new AppBroadcastReceiver()).register(this);
        }
    }

    /**
     * Each null check covers a receiver that was never created, as in a non-main process or when
     * registerDownloadReceiver was never called. After the services stop and notifications are
     * cancelled, System.exit ends the process, so nothing after a call to this method runs.
     */
    @Override
    public void onTerminate() {
        if (mAppBroadcastReceiver != null) {
            mAppBroadcastReceiver.unregister(this);
        }

        if (mConnectionReceiver != null) {
            mConnectionReceiver.unregister(this);
        }

        if (mDownloadReceiver != null) {
            mDownloadReceiver.unregister(this);
        }

        ServiceUtils.stopPullService(this);
        ServiceUtils.stopDownloadService(this);
        ServiceUtils.stopPackageService(this);

        NotificationUtils.cancelAll(this);

        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null) {
            mActivityManager.killBackgroundProcesses(getPackageName());
        }

        super.onTerminate();

        System.exit(0);
    }

    /**
     * The system calls onTerminate only in emulated processes, so app code uses this to run the
     * same shutdown.
     */
    public void terminate() {
        onTerminate();
    }

    /**
     * Returns the name of the running-process entry whose pid matches this process, or null when
     * the manager, its list or a match is missing.
     */
    public String getCurrentProcessName(Context mContext) {
        String mProcessName = null;
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null && mActivityManager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo mRunningAppProcessInfo : mActivityManager.getRunningAppProcesses()) {
                if (mRunningAppProcessInfo.pid == pid) {
                    mProcessName = mRunningAppProcessInfo.processName;
                    break;
                }
            }
        }
        return mProcessName;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    public AppBroadcastReceiver getAppBroadcastReceiver() {
        return mAppBroadcastReceiver;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getHttpUserAgent() {
        return mHttpUserAgent;
    }

    /**
     * One shared instance serves the default loading drawable. Any other drawable gets a newly
     * built, unshared instance whose loading and failure images are that drawable and whose cache
     * expiry is 86,400,000 ms, i.e. 24 hours. If no shared instance exists yet, the first one
     * built is stored as shared, even when it was built for another drawable.
     */
    public BitmapUtils getBitmapUtils(int defaultLoadingImage) {
        BitmapUtils mCurrentBitmapUtils;
        if (mBitmapUtils == null || defaultLoadingImage != R.drawable.ic_launcher_loading) {
            mCurrentBitmapUtils = new BitmapUtils(this, AppHelper.getCacheDirPath());
            mCurrentBitmapUtils.configDefaultLoadingImage(defaultLoadingImage);
            mCurrentBitmapUtils.configDefaultLoadFailedImage(defaultLoadingImage);
            mCurrentBitmapUtils.configDefaultCacheExpiry(86400000L);
            if (mBitmapUtils == null) {
                mBitmapUtils = mCurrentBitmapUtils;
            }
            if (defaultLoadingImage != R.drawable.ic_launcher_loading) {
                return mCurrentBitmapUtils;
            }
        }
        mCurrentBitmapUtils = mBitmapUtils;
        return mCurrentBitmapUtils;
    }

    /**
     * Opened on the first call and reused by every later caller.
     */
    public DbUtils getDbUtils() {
        if (mDbUtils == null) {
            mDbUtils = new DbUtils(this, "com.braritro.market.v5.db");
            return mDbUtils;
        } else {
            return mDbUtils;
        }
    }

    public int getClientId() {
        return mClientId;
    }

    /**
     * Writes the preference only on a change and returns this, so the three client setters can be
     * chained.
     */
    public AppApplication setClientId(int clientId) {
        if (mClientId != clientId) {
            mClientId = clientId;
            AppPrefs.putInt("client_id", clientId);
        }
        return this;
    }

    public String getClientSecret() {
        return mClientSecret;
    }

    public AppApplication setClientSecret(String clientSecret) {
        if (!mClientSecret.equals(clientSecret)) {
            mClientSecret = clientSecret;
            AppPrefs.putString("client_secret", clientSecret);
        }
        return this;
    }

    public long getClientSecretTime() {
        return mClientSecretTime;
    }

    public AppApplication setClientSecretTime(long clientSecretTime) {
        if (mClientSecretTime != clientSecretTime) {
            mClientSecretTime = clientSecretTime;
            AppPrefs.putLong("client_secret_time", clientSecretTime);
        }
        return this;
    }

    /**
     * Unlike the chained setters, this assigns and stores all three values each time, whether
     * changed or not.
     */
    public void setClientInfo(ClientEntity clientEntity) {
        mClientId = clientEntity.getClientId();
        mClientSecret = clientEntity.getClientSecret();
        mClientSecretTime = clientEntity.getClientSecretTime();

        AppPrefs.putInt("client_id", clientEntity.getClientId());
        AppPrefs.putString("client_secret", clientEntity.getClientSecret());
        AppPrefs.putLong("client_secret_time", clientEntity.getClientSecretTime());
    }

    /**
     * Login is active only with a uid above 0 and a non-blank username and auth. For example, a
     * stored uid 42 with an empty auth gives false, though the fields keep the stored values. An
     * active login drops the cached avatars for that uid.
     */
    private void initUserLogin() {
        String userInfoStr;

        mLoginUid = AppPrefs.getInt("uid", 0);
        mLoginUsername = AppPrefs.getString("username", "");
        mLoginAuth = AppPrefs.getString("auth", "");

        userInfoStr = AppPrefs.getString("info", "");
        if (TextUtils.isEmpty(userInfoStr)) {
            mLoginInfo = null;
        } else {
            // Malformed JSON makes Gson throw here, and nothing catches it on the way out of
            // onCreate.
            mLoginInfo = new Gson().fromJson(userInfoStr, BaseEntity.class);
        }

        mLoginState = mLoginUid > 0
                && !StringUtils.isBlank(mLoginUsername)
                && !StringUtils.isBlank(mLoginAuth);
        if(mLoginState) {
            clearUserAvatarCache();
        }
    }

    /**
     * Goes through getBitmapUtils, so it creates the shared instance when initUserLogin runs
     * before onCreate's own call. Clears the cache entries of the three avatar URLs built from the
     * current uid.
     */
    public void clearUserAvatarCache() {
        mBitmapUtils = getBitmapUtils(R.drawable.ic_launcher_loading);

        int uid = mLoginUid;
        mBitmapUtils.clearCache(UserUtils.getAvatarUrl(uid));
        mBitmapUtils.clearCache(UserUtils.getSmallAvatarUrl(uid));
        mBitmapUtils.clearCache(UserUtils.getBigAvatarUrl(uid));
    }

    public void setUserLogin(LoginEntity loginEntity) {
        setUserLogin(loginEntity.getUid(), loginEntity.getUsername(), loginEntity.getAuth(), loginEntity.getInfo());
    }

    /**
     * With a valid login, each field and its preference are updated only when they differ, and a
     * null info keeps the previous one. An invalid login, e.g. uid 0, clears the whole stored
     * login. Avatar caches are not touched here.
     */
    public void setUserLogin(int uid, String username, String auth, BaseEntity info) {
        mLoginState = uid > 0
                && !StringUtils.isBlank(username)
                && !StringUtils.isBlank(auth);
        if (mLoginState) {
            if (uid != mLoginUid) {
                mLoginUid = uid;
                AppPrefs.putInt("uid", uid);
            }

            if (!username.equals(mLoginUsername)) {
                mLoginUsername = username;
                AppPrefs.putString("username", username);
            }

            if (!auth.equals(mLoginAuth)) {
                mLoginAuth = auth;
                AppPrefs.putString("auth", auth);
            }

            if (info != null) {
                mLoginInfo = info;
                AppPrefs.putString("info", new Gson().toJson(info));
            }

        } else {
            clearUserLogin();
        }
    }

    /**
     * Client credentials stay; only the four login keys are removed, in one edit that apply writes
     * in the background.
     */
    public void clearUserLogin() {
        mLoginState = false;

        mLoginUid = 0;
        mLoginUsername = "";
        mLoginAuth = "";
        mLoginInfo = null;

        AppPrefs.getPrefs().edit()
                .remove("uid")
                .remove("username")
                .remove("auth")
                .remove("info")
                .apply();
    }

    public int getLoginUid() {
        return mLoginUid;
    }

    public String getLoginUsername() {
        return mLoginUsername;
    }

    public String getLoginAuth() {
        return mLoginAuth;
    }

    public BaseEntity getLoginInfo() {
        return mLoginInfo;
    }

    public boolean getLoginState() {
        return mLoginState;
    }

    public int getThemeId() {
        return mThemeId;
    }

    /**
     * Updates only the field; this method does not write the theme preference that onCreate reads.
     */
    public void setThemeId(int themeId) {
        mThemeId = themeId;
    }

    /**
     * Derived once: auto_disable_image_load off gives 2; on with always_load_app_icon on gives 1;
     * on with it off gives 0. Later preference changes show only after clearImageLoadState.
     */
    public int getImageLoadState() {
        if (mImageLoadState == -1) {
            if (AppPrefs.getBoolean("auto_disable_image_load", false)) {
                if (AppPrefs.getBoolean("always_load_app_icon", false)) {
                    mImageLoadState = 1;
                } else {
                    mImageLoadState = 0;
                }
            } else {
                mImageLoadState = 2;
            }
        }

        return mImageLoadState;
    }

    public void clearImageLoadState() {
        mImageLoadState = -1;
    }

    public boolean getNetworkAvailable() {
        return mIsNetworkAvailable;
    }

    public void setNetworkAvailable(boolean value) {
        mIsNetworkAvailable = value;
    }

    public int getNetworkState() {
        return mNetworkState;
    }

    /**
     * Returns true only on a change, e.g. setting wifi twice returns true and then false.
     */
    public boolean setNetworkState(int value) {
        boolean isChanged;
        if (mNetworkState != value) {
            mNetworkState = value;
            isChanged = true;
        } else {
            isChanged = false;
        }
        return isChanged;
    }

    /**
     * Created and registered on the first call only, then reused; onTerminate unregisters it only
     * if this was called.
     */
    public DownloadReceiver registerDownloadReceiver() {
        if (mDownloadReceiver == null) {
            mDownloadReceiver = new DownloadReceiver();
            mDownloadReceiver.register(this);
        }
        return mDownloadReceiver;
    }

}
