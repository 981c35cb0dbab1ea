/*
 * Keeps a SQLite table named "packages" in step with the device's installed apps, and tracks
 * upgrades, ignored upgrades and install or uninstall status in the same table. A full scan first
 * marks every row as missing. It then saves each package that PackageManager reports and deletes
 * the rows still marked missing. An upgrade scan posts the stored "package:versionCode" list to a
 * server and writes each returned entry into the upgrade columns. Install and uninstall requests
 * record a status and then run in a PackageActionTask; they fall back to the system installer or
 * uninstaller when the silent route is not taken or fails. Each write through savePackageEntity
 * ends with an in-app broadcast so screens can refresh.
 */
package com.braritro.market.service;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.braritro.market.PackageManagerActivity;
import com.braritro.market.R;
import com.braritro.market.app.AppApplication;
import com.braritro.market.app.AppHelper;
import com.braritro.market.app.AppPrefs;
import com.braritro.market.entity.ApkEntity;
import com.braritro.market.responseInfo.ApkListResponseInfo;
import com.braritro.market.responseInfo.BaseRequestCallBack;
import com.braritro.market.util.DateUtils;
import com.braritro.market.util.DbUtils;
import com.braritro.market.util.FileUtils;
import com.braritro.market.util.HttpUtils;
import com.braritro.market.util.NotificationUtils;
import com.braritro.market.util.PackageUtils;
import com.braritro.market.util.ShellUtils;
import com.braritro.market.util.UiUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance has its own scan flags and upgrade-scan time, so the guards in scanPackages and
 * scanUpgradePackages only stop repeat calls on the same instance.
 */
public class PackageManagerPro {
    /**
     * Action codes for savePackageEntity. Each code picks which columns the write touches. The
     * three negative codes set or clear the ignore columns; SAVE_UPGRADE_IGNORED_FOREVER stores
     * isIgnored=-1 instead of 1.
     */
    private final int SAVE_NEW = 1;
    private final int SAVE_REPLACE = 2;
    private final int SAVE_UPGRADE = 3;
    private final int SAVE_DOWNLOAD_STATUS = 4;
    private final int SAVE_ACTION_STATUS = 5;
    private final int SAVE_UPGRADE_IGNORED = -1;
    private final int SAVE_UPGRADE_UNIGNORED = -2;
    private final int SAVE_UPGRADE_IGNORED_FOREVER = -3;
    private final String mTableName = "packages";

    /**
     * Created on first use by getGson. It turns entities into the baseData and fullData JSON
     * columns and back again.
     */
    private Gson mGson;
    /**
     * Fetched from the AppApplication by getDbUtils. Every read and write in this class goes
     * through it.
     */
    private DbUtils mDbUtils;
    private PackageManager mPackageManager;
    private Context mContext;

    /**
     * scanPackages returns at once while either flag is set. isScanned is never cleared in this
     * class, so a full scan runs at most once per instance.
     */
    private boolean isScanning = false;
    private boolean isScanned = false;
    /**
     * Blocks overlapping upgrade requests. The request callback clears it on both success and
     * failure.
     */
    private boolean isUpgradeScanning = false;
    private boolean isUpgradeScanned = false;
    /**
     * Time of the last successful upgrade response. It stays 0 until then, which lets the first
     * scan pass the 15-second throttle and makes the callback treat the earlier upgrade count as
     * 0.
     */
    private long mLastUpgradeScanTime = 0L;

    /**
     * Uses the application-wide context from AppHelper.
     */
    public PackageManagerPro() {
        this(AppHelper.getContext());
    }

    /**
     * Stores the context and its PackageManager, gets DbUtils, and then declares the table. The
     * DbUtils lookup must come first, because createTable is called on the field.
     */
    public PackageManagerPro(Context context) {
        mContext = context;
        mPackageManager = context.getPackageManager();

        getDbUtils();
        // packageName is the unique key. Every column is NOT NULL with a default, so a SAVE_NEW
        // insert, which does not set the upgrade or ignore columns, gets 0 or '' for them.
        // packageStatus defaults to -1. baseData holds the installed-package JSON and fullData
        // holds the server's upgrade JSON.
        mDbUtils.createTable(mTableName,
                "packageName TEXT UNIQUE PRIMARY KEY NOT NULL,"
                        + "title TEXT NOT NULL DEFAULT '',"
                        + "apkVersionName TEXT NOT NULL DEFAULT '',"
                        + "apkVersionCode INETGER NOT NULL DEFAULT 0,"
                        + "apkSize TEXT NOT NULL DEFAULT '',"
                        + "isSystem INETGER NOT NULL DEFAULT 0,"
                        + "upgradeVersionName TEXT NOT NULL DEFAULT '',"
                        + "upgradeVersionCode INETGER NOT NULL DEFAULT 0,"
                        + "upgradeTime INETGER NOT NULL DEFAULT 0,"
                        + "isUpgrade INETGER NOT NULL DEFAULT 0,"
                        + "ignoredVersionName TEXT NOT NULL DEFAULT '',"
                        + "ignoredVersionCode INETGER NOT NULL DEFAULT 0,"
                        + "ignoredTime INETGER NOT NULL DEFAULT 0,"
                        + "isIgnored INETGER NOT NULL DEFAULT 0,"
                        + "fileSize INETGER NOT NULL DEFAULT 0,"
                        + "firstInstallTime INETGER NOT NULL DEFAULT 0,"
                        + "lastUpdateTime INETGER NOT NULL DEFAULT 0,"
                        + "packageStatus INETGER NOT NULL DEFAULT -1,"
                        + "statusText TEXT NOT NULL DEFAULT '',"
                        + "isExists INETGER NOT NULL DEFAULT 0,"
                        + "baseData TEXT NOT NULL DEFAULT '',"
                        + "fullData TEXT NOT NULL DEFAULT ''"
        );
    }

    /**
     * Flags 0 fetch only basic PackageInfo. The method returns null when the package is not
     * installed or when the entity builder rejects it.
     */
    public ApkEntity getPackageEntity(String pkg) {
        try {
            return getPackageEntity(mPackageManager.getPackageInfo(pkg, 0));
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return null;
    }

    /**
     * Builds an entity from live PackageInfo. It returns null for null info, an empty package
     * name, the "android" and "android.os" packages, a system app with no launch intent, or any
     * exception while reading. A user app is kept whether or not it has a launcher; a system app
     * is kept only if getLaunchIntentForPackage returns an intent.
     */
    public ApkEntity getPackageEntity(PackageInfo info) {
        if (info == null) {
            return null;
        }

        try {
            ApplicationInfo appInfo = info.applicationInfo;
            String pkg = appInfo.packageName;
            if (TextUtils.isEmpty(pkg)) {
                return null;
            }

            boolean bSystem = PackageUtils.isSystemApplication(appInfo);
            // The name check ignores case and runs before the launch-intent lookup, so those two
            // core packages are dropped even though they are system apps.
            if (pkg.equalsIgnoreCase("android") || pkg.equalsIgnoreCase("android" + ".os")) {
                return null;
            }

            if (bSystem) {
                Intent intent;
                // Any exception from the lookup is treated the same as having no launcher, which
                // drops the system app.
                try {
                    intent = mPackageManager.getLaunchIntentForPackage(pkg);
                } catch (Exception e) {
                    intent = null;
                }
                if (intent == null) {
                    return null;
                }
            }

            // The raw byte size goes into fileSize, which the fileSize ordering sorts on. Its
            // formatted text goes into apksize for display.
            Long fileSize = FileUtils.getFileSize(appInfo.sourceDir);

            ApkEntity p = new ApkEntity();
            // Both "packageName" and "apkname" are set to the package name, and empty version
            // names become "". This entity is what savePackageEntity writes into the columns and
            // into the baseData JSON.
            p.putString("packageName", info.packageName)
                    .putString("apkname", info.packageName)
                    .putCharSequence("title", appInfo.loadLabel(mPackageManager))
                    .putString("apkversionname", TextUtils.isEmpty(info.versionName) ? "" : info.versionName)
                    .putLong("apkversioncode", info.versionCode)
                    .putString("apksize", FileUtils.getFileFormatSize(fileSize))
                    .putLong("fileSize", fileSize)
                    .putLong("firstInstallTime", info.firstInstallTime)
                    .putLong("lastUpdateTime", info.lastUpdateTime)
                    .putInt("isSystem", bSystem ? 1 : 0);

            return p;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Column-only mode: the stored JSON is not read.
     */
    public ApkEntity getPackageInfoEntity(String pkg) {
        return getPackageInfoEntity(pkg, false);
    }

    /**
     * Reads one row, and only if isExists=1, so rows marked missing in the middle of a scan look
     * uninstalled. Full mode starts from the stored JSON and overlays the column values on it; the
     * other mode builds the entity from columns alone. It returns null for an empty name, no
     * matching row, or an exception.
     */
    public ApkEntity getPackageInfoEntity(String pkg, boolean isFullDataMode) {
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }

        getDbUtils();

        String selection;
        if (isFullDataMode) {
            // Full mode needs "*" because fullData and baseData are not in the short column list.
            selection = "*";
        } else {
            selection = "packageName,title,apkVersionName,apkVersionCode,"
                    + "apkSize,isSystem,upgradeVersionName,upgradeVersionCode,"
                    + "upgradeTime,isUpgrade,ignoredVersionName,"
                    + "ignoredVersionCode,ignoredTime,isIgnored,"
                    + "fileSize,firstInstallTime,lastUpdateTime,"
                    + "packageStatus,statusText,isExists";
        }

        Cursor c = null;
        ApkEntity p = null;
        try {
            c = mDbUtils.query(mTableName, selection, "packageName=? AND " +
                            "isExists=1",
                    new String[]{pkg});
            // A null or empty cursor ends the lookup with null; the cursor is closed before
            // returning.
            if (c == null || c.getCount() == 0) {
                if (c != null) {
                    c.close();
                }
                return null;
            }

            // packageName is the primary key, so there is at most one row.
            c.moveToFirst();

            if (isFullDataMode) {
                // fullData is only filled once an upgrade scan has saved a server entry. Otherwise
                // the method falls back to the baseData saved from the last install scan.
                String data = c.getString(c.getColumnIndex("fullData"));
                if (TextUtils.isEmpty(data)) {
                    data = c.getString(c.getColumnIndex("baseData"));
                }
                // If both columns are empty, Gson returns null here and the next call builds the
                // entity from columns instead.
                p = getGson().fromJson(data, ApkEntity.class);
            }

            p = getPackageInfoEntity(c, p);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after both success and a caught exception, so the cursor is closed either way.
        if (c != null) {
            c.close();
        }

        return p;
    }

    /**
     * The cursor must hold every column read below; getColumnIndex gives -1 for a missing column
     * and the following get call then fails.
     */
    public ApkEntity getPackageInfoEntity(Cursor c) {
        return getPackageInfoEntity(c, null);
    }

    /**
     * When p is null, the lower-case apk* keys are seeded from the columns. The camel-case keys
     * are always overwritten from the row, so status, upgrade and ignore flags reflect the table,
     * not the JSON. In a JSON-seeded entity, the lower-case keys keep their JSON values. For
     * example, fullData's apkversioncode is the server's version, not the installed one.
     */
    private ApkEntity getPackageInfoEntity(Cursor c, ApkEntity p) {
        if (p == null) {
            p = new ApkEntity();
            p.put("apkname", c.getString(c.getColumnIndex("packageName")));
            p.put("title", c.getString(c.getColumnIndex("title")));
            p.put("apkversionname", c.getString(c.getColumnIndex("apkVersionName")));
            p.put("apkversioncode", c.getLong(c.getColumnIndex("apkVersionCode")));
            p.put("apksize", c.getString(c.getColumnIndex("apkSize")));
        }
        p.put("packageName", c.getString(c.getColumnIndex("packageName")));
        p.put("versionName", c.getString(c.getColumnIndex("apkVersionName")));
        p.put("versionCode", c.getLong(c.getColumnIndex("apkVersionCode")));
        p.put("isSystem", c.getInt(c.getColumnIndex("isSystem")));
        p.put("upgradeVersionName", c.getString(c.getColumnIndex("upgradeVersionName")));
        p.put("upgradeVersionCode", c.getLong(c.getColumnIndex("upgradeVersionCode")));
        p.put("upgradeTime", c.getLong(c.getColumnIndex("upgradeTime")));
        p.put("isUpgrade", c.getInt(c.getColumnIndex("isUpgrade")));
        p.put("ignoredVersionName", c.getString(c.getColumnIndex("ignoredVersionName")));
        p.put("ignoredVersionCode", c.getLong(c.getColumnIndex("ignoredVersionCode")));
        p.put("ignoredTime", c.getLong(c.getColumnIndex("ignoredTime")));
        p.put("isIgnored", c.getInt(c.getColumnIndex("isIgnored")));
        p.put("fileSize", c.getLong(c.getColumnIndex("fileSize")));
        p.put("firstInstallTime", c.getLong(c.getColumnIndex("firstInstallTime")));
        p.put("lastUpdateTime", c.getLong(c.getColumnIndex("lastUpdateTime")));
        p.put("packageStatus", c.getInt(c.getColumnIndex("packageStatus")));
        p.put("statusText", c.getString(c.getColumnIndex("statusText")));
        p.put("isExists", c.getInt(c.getColumnIndex("isExists")));

        return p;
    }

    /**
     * Each list helper maps to a type string that getWhereClause understands and uses "default"
     * ordering, which is lastUpdateTime DESC.
     */
    public List<ApkEntity> getAllPackageList() {
        return getAllPackageList("default");
    }

    public List<ApkEntity> getAllPackageList(String orderBy) {
        return getPackageList("packageAll", orderBy);
    }

    public List<ApkEntity> getSystemPackageList() {
        return getSystemPackageList("default");
    }

    public List<ApkEntity> getSystemPackageList(String orderBy) {
        return getPackageList("packageSystemApp", orderBy);
    }

    public List<ApkEntity> getUserPackageList() {
        return getUserPackageList("default");
    }

    public List<ApkEntity> getUserPackageList(String orderBy) {
        return getPackageList("packageUserApp", orderBy);
    }

    public List<ApkEntity> getUpgradePackageList() {
        return getUpgradePackageList("default");
    }

    public List<ApkEntity> getUpgradePackageList(String orderBy) {
        return getPackageList("packageUpgrade", orderBy);
    }

    public List<ApkEntity> getIgnoredPackageList() {
        return getIgnoredPackageList("default");
    }

    public List<ApkEntity> getIgnoredPackageList(String orderBy) {
        return getPackageList("packageUpgradeIgnored", orderBy);
    }

    /**
     * The type picks the filter and the JSON source. The upgrade and ignored lists parse fullData,
     * the server's entry; the others parse baseData. A row whose JSON parses to null is skipped.
     * The method returns an empty list for a null cursor, and the rows read so far if an exception
     * occurs.
     */
    public List<ApkEntity> getPackageList(String type, String orderBy) {
        getDbUtils();
        getGson();

        Cursor c = null;
        List<ApkEntity> pList = new ArrayList<>();

        try {
            c = mDbUtils.query(mTableName, "*", getWhereClause(type), null,
                    getOrderBy(orderBy), 0);
            if (c == null) {
                return pList;
            }

            // On an empty cursor, isAfterLast is already true, so the loop body never runs.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String data;
                if (type.equals("packageUpgrade")
                        || type.equals("packageUpgradeIgnored")) {
                    data = c.getString(c.getColumnIndex("fullData"));
                } else {
                    data = c.getString(c.getColumnIndex("baseData"));
                }

                ApkEntity p = mGson.fromJson(data, ApkEntity.class);
                if (p != null) {
                    // Overlays the current column values onto the parsed JSON entity.
                    p = getPackageInfoEntity(c, p);
                    pList.add(p);
                }
                c.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (c != null) {
            c.close();
        }

        return pList;
    }

    /**
     * Counts rows with an upgrade that is not ignored.
     */
    public int getPackageUpgradeCount() {
        return getPackageCount("packageUpgrade");
    }

    /**
     * Joins upgrade titles, newest upgradeTime first. For example, titles [A, B, C] with limit 2
     * give "[A, B]", trimmed to "A, B", then " .." is added to make "A, B ..". Limit 0 or less
     * gives "A, B, C", and no upgrades gives "".
     */
    public String getPackageUpgradeDescription(int limit) {
        List<Object> titleList = getPackageInfoList("packageUpgrade", "title",
                "upgradeTime");

        String divider = "";
        String description;
        if (limit > 0 && titleList.size() > limit) {
            description = titleList.subList(0, limit).toString();
            divider = " ..";
        } else {
            description = titleList.toString();
        }
        // List.toString always has brackets, even "[]", so stripping the first and last characters
        // removes them and leaves "" for an empty list.
        if (!TextUtils.isEmpty(description)) {
            description = description.substring(1, description.length() - 1);
        }

        return description + divider;
    }

    /**
     * Uses the same filter as the lists, so counts and lists agree for each type.
     */
    public int getPackageCount(String type) {
        return getDbUtils().getCount(mTableName, getWhereClause(type), null);
    }

    /**
     * "*" produces full column-built entities.
     */
    public List<Object> getPackageInfoList(String type, String orderBy) {
        return getPackageInfoList(type, "*", orderBy);
    }

    /**
     * Only the fields "*", "title" and "apkVersionCode" add items; any other field leaves the list
     * empty because the switch has no default. packageName is always selected so the
     * apkVersionCode case can pair it with the version, for example "a.b:12".
     */
    public List<Object> getPackageInfoList(String type, String field, String
            orderBy) {
        getDbUtils();

        Cursor c = null;
        List<Object> pList = new ArrayList<>();

        try {
            c = mDbUtils.query(mTableName, "packageName," + field,
                    getWhereClause(type), null,
                    getOrderBy(orderBy), 0);
            if (c == null) {
                return pList;
            }

            c.moveToFirst();
            while (!c.isAfterLast()) {
                switch (field) {
                    case "*":
                        pList.add(getPackageInfoEntity(c));
                        break;
                    case "title":
                        pList.add(c.getString(c.getColumnIndex(field)));
                        break;
                    case "apkVersionCode":
                        String pkg = c.getString(c.getColumnIndex("packageName"));
                        long versionCode = c.getLong(c.getColumnIndex(field));
                        pList.add(pkg + ":" + versionCode);
                        break;
                }

                c.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (c != null) {
            c.close();
        }

        return pList;
    }

    /**
     * "Installed" means a row exists with isExists=1 in the table; PackageManager is not queried
     * here.
     */
    public boolean isInstalledPackage(String pkg) {
        return isInstalledPackage(getPackageInfoEntity(pkg));
    }

    public boolean isInstalledPackage(ApkEntity p) {
        return p != null;
    }

    public boolean isUpgradePackage(String pkg) {
        return isUpgradePackage(getPackageInfoEntity(pkg));
    }

    /**
     * True only for an upgrade with isIgnored 0. A row ignored forever (isIgnored -1) returns
     * false here and in isUpgradeIgnoredPackage, although the ignored-list filter, isIgnored!=0,
     * does include it.
     */
    public boolean isUpgradePackage(ApkEntity p) {
        if (p == null) {
            return false;
        }

        return p.getInt("isUpgrade") == 1 && p.getInt("isIgnored") == 0;
    }

    public boolean isUpgradeIgnoredPackage(String pkg) {
        return isUpgradeIgnoredPackage(getPackageInfoEntity(pkg));
    }

    public boolean isUpgradeIgnoredPackage(ApkEntity p) {
        if (p == null) {
            return false;
        }

        return p.getInt("isUpgrade") == 1 && p.getInt("isIgnored") == 1;
    }

    public void upgradePackage(String pkg) {
        // 参数 true 表示使用完整数据 (全部字段、包含升级数据)
        upgradePackage(getPackageInfoEntity(pkg, true));
    }

    /**
     * Passes the entity to the download manager; null does nothing. Called through the String
     * overload, the entity carries the fullData upgrade fields.
     */
    public void upgradePackage(ApkEntity p) {
        if (p != null) {
            DownloadService.getDownloadManager().startDownload(p);
        }
    }

    public void upgradePackageAll() {
        // Each entity comes from fullData, newest upgrade first, and each one starts its own
        // download.
        List<ApkEntity> pList = getUpgradePackageList("upgradeTime");
        if (pList == null || pList.size() == 0) {
            return;
        }

        for (ApkEntity p : pList) {
            upgradePackage(p);
        }
    }

    /**
     * In full mode the lower-case apk keys keep their JSON values, so the version recorded as
     * ignored comes from the stored upgrade entry, not from the installed version columns.
     */
    public void ignoreUpgradePackage(String pkg) {
        // 参数 true 表示使用完整数据 (全部字段、包含升级数据)
        ignoreUpgradePackage(getPackageInfoEntity(pkg, true));
    }

    /**
     * Cancels any download first; a failure there is printed and does not stop the ignore write,
     * which sets isIgnored=1.
     */
    public void ignoreUpgradePackage(ApkEntity p) {
        if (p != null) {
            try {
                DownloadService.getDownloadManager()
                        .cancelDownload(p.getApkName());
            } catch (Exception e) {
                e.printStackTrace();
            }

            savePackageEntity(p, SAVE_UPGRADE_IGNORED);
        }
    }

    /**
     * Same as ignoreUpgradePackage, except isIgnored is set to -1. The unignore step in
     * SAVE_UPGRADE only clears rows with isIgnored=1, so this state survives newer upgrades.
     */
    public void ignoreUpgradePackageForever(ApkEntity p) {
        if (p != null) {
            try {
                DownloadService.getDownloadManager()
                        .cancelDownload(p.getApkName());
            } catch (Exception e) {
                e.printStackTrace();
            }

            savePackageEntity(p, SAVE_UPGRADE_IGNORED_FOREVER);
        }
    }

    /**
     * One statement marks every pending upgrade as ignored and copies upgradeVersionCode into
     * ignoredVersionCode, which SAVE_UPGRADE later compares against. ignoredVersionName and
     * ignoredTime are left as they were.
     */
    public void ignoreUpgradePackageAll() {
        List<ApkEntity> pList;

        getDbUtils();
        mDbUtils.execute("UPDATE " + mTableName + " SET isIgnored=1," +
                "ignoredVersionCode=upgradeVersionCode" +
                " WHERE " +
                "isUpgrade=" +
                "1 AND isIgnored=0");
        try {
            // The ignored list includes rows ignored earlier, so their downloads are cancelled
            // again. An exception stops the loop for the remaining rows.
            pList = getIgnoredPackageList();
            for (ApkEntity p : pList) {
                DownloadService.getDownloadManager()
                        .cancelDownload(p.getApkName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sent with a null package, so listeners get a table-wide change.
        sendBroadcast("com.braritro.market.action.PACKAGE_CHANGED", null);
    }

    /**
     * Column-only mode is enough, because SAVE_UPGRADE_UNIGNORED uses only the package name from
     * the entity.
     */
    public void unignoreUpgradePackage(String pkg) {
        unignoreUpgradePackage(getPackageInfoEntity(pkg));
    }

    public void unignoreUpgradePackage(ApkEntity p) {
        if (p != null) {
            savePackageEntity(p, SAVE_UPGRADE_UNIGNORED);
        }
    }

    public void unignoreUpgradePackageAll() {
        getDbUtils();

        // Clears isIgnored on every row, including rows ignored forever (-1). The ignored version
        // columns are not touched.
        mDbUtils.execute("UPDATE " + mTableName + " SET isIgnored=0");
        sendBroadcast("com.braritro.market.action.PACKAGE_CHANGED", null);
    }

    public void installPackage(final String pkg, final String sourceDir, final
    String title) {
        // Silent install is the default.
        installPackage(pkg, sourceDir, title, true);
    }

    /**
     * Records the install status, then starts the background task. The task's argument order must
     * match what doInBackground reads: code, package, source path, title, silent flag. The status
     * update only changes an existing row, so a first-time install changes nothing in the table
     * but still sends the broadcast.
     */
    public void installPackage(final String pkg, final String sourceDir, final
    String title,
                               boolean installSilent) {
        if (!TextUtils.isEmpty(pkg)) {
            ApkEntity p = new ApkEntity();
            p.putString("apkname", pkg);
            p.putString("packageName", pkg);
            p.putInt("packageStatus", 22802);
            savePackageEntity(p, SAVE_ACTION_STATUS);
        }

        new PackageActionTask().execute(22802,
                pkg, sourceDir, title, installSilent);
    }

    /**
     * The argument order, code then package then title, must match the uninstall branch in
     * doInBackground.
     */
    public void uninstallPackage(final String pkg, final String title) {
        ApkEntity p = new ApkEntity();
        p.putString("apkname", pkg);
        p.putString("packageName", pkg);
        p.putInt("packageStatus", 22804);
        savePackageEntity(p, SAVE_ACTION_STATUS);

        new PackageActionTask().execute(22804,
                pkg, title);
    }

    /**
     * Updates the row, the download manager and listeners in that order. savePackageEntity has
     * already sent PACKAGE_CHANGED, so listeners get both that and PACKAGE_INSTALL.
     */
    public void installPackageFailed(String pkg) {
        if (!TextUtils.isEmpty(pkg)) {
            ApkEntity p = new ApkEntity();
            p.putString("apkname", pkg);
            p.putString("packageName", pkg);
            p.putInt("packageStatus", 22803);
            savePackageEntity(p, SAVE_ACTION_STATUS);
        }
        DownloadService.getDownloadManager()
                .updateDownloadStatus(pkg, 22803);

        sendBroadcast("com.braritro.market.action.PACKAGE_INSTALL", pkg, 22803);
    }

    public void uninstallPackageFailed(String pkg) {
        ApkEntity p = new ApkEntity();
        p.putString("apkname", pkg);
        p.putString("packageName", pkg);
        p.putInt("packageStatus", 22805);
        savePackageEntity(p, SAVE_ACTION_STATUS);

        sendBroadcast("com.braritro.market.action.PACKAGE_UNINSTALL", pkg, 22805);
    }

    /**
     * Rebuilds the entity from PackageManager and saves it through SAVE_NEW, which inserts or
     * updates the row, resets packageStatus to -1 and clears isUpgrade. It then reads the row back
     * for the version name and the toast title. A package the builder rejects has no row, so the
     * version passed on is "" and no toast is shown.
     */
    public void installPackageSucceeded(String pkg) {
        savePackageEntity(getPackageEntity(pkg));
        ApkEntity p = getPackageInfoEntity(pkg);

        DownloadService.getDownloadManager()
                .updateDownloadStatus(pkg, 22807,
                        (p == null ? "" : p.getString("versionName")));

        sendBroadcast("com.braritro.market.action.PACKAGE_ADDED", pkg, 22807);

        if (p != null) {
            UiUtils.showBottomToast(mContext, R.string
                    .notification_added_title, p.getTitle());
        }
    }

    public void uninstallPackageSucceeded(String pkg) {
        getDbUtils();

        // Read before the delete so the title is still there for the toast.
        ApkEntity p = getPackageInfoEntity(pkg);
        mDbUtils.delete(mTableName, "packageName=?", new String[]{pkg});

        DownloadService.getDownloadManager()
                .updateDownloadStatus(pkg, 22808);

        sendBroadcast("com.braritro.market.action.PACKAGE_REMOVED", pkg, 22808);

        if (p != null) {
            UiUtils.showBottomToast(mContext, R.string
                    .notification_removed_title, p.getTitle());
        }
    }

    /**
     * pkg must not be null; the self-check ignores case and refuses to launch this app.
     */
    public void launchPackage(String pkg) {
        if (pkg.equalsIgnoreCase(mContext.getPackageName())) {
            UiUtils.showBottomToast(mContext, R.string.msg_unable_launch_self);
        } else {
            PackageUtils.launchApplication(mContext, pkg);

            // 取消与启动的 apk 相关的通知
            DownloadService.getDownloadManager().cancelNotification(pkg);
        }
    }

    /**
     * Casts the application context to AppApplication, so the context must belong to this app. The
     * result is cached after the first call.
     */
    private DbUtils getDbUtils() {
        if (mDbUtils == null) {
            mDbUtils = ((AppApplication) mContext.getApplicationContext())
                    .getDbUtils();
        }

        return mDbUtils;
    }

    private Gson getGson() {
        if (mGson == null) {
            mGson = new Gson();
        }

        return mGson;
    }

    /**
     * Every filter requires isExists=1. Unknown types, including "packageAll", add nothing
     * further. The ignored filter uses !=0, so it matches both isIgnored 1 and -1.
     */
    private String getWhereClause(String type) {
        String whereClause = "isExists=1";
        switch (type) {
            case "packageSystemApp":
                whereClause += " AND isSystem=1";
                break;
            case "packageUserApp":
                whereClause += " AND isSystem=0";
                break;
            case "packageUpgrade":
                whereClause += " AND isUpgrade=1 AND isIgnored=0";
                break;
            case "packageUpgradeIgnored":
                whereClause += " AND isUpgrade=1 AND isIgnored!=0";
                break;
        }
        return whereClause;
    }

    /**
     * Maps a sort key to a fixed ORDER BY clause. Null, empty or unknown keys, including
     * "default", become lastUpdateTime DESC, so only these fixed strings are ever returned. Sizes
     * and times sort descending; names and titles sort ascending.
     */
    private String getOrderBy(String orderBy) {
        if (TextUtils.isEmpty(orderBy)) {
            orderBy = "default";
        }

        switch (orderBy) {
            case "packageName":
                orderBy = "packageName ASC";
                break;
            case "fileSize":
                orderBy = "fileSize DESC";
                break;
            case "firstInstallTime":
                orderBy = "firstInstallTime DESC";
                break;
            case "lastUpdateTime":
                orderBy = "lastUpdateTime DESC";
                break;
            case "upgradeTime":
                orderBy = "upgradeTime DESC";
                break;
            case "ignoredTime":
                orderBy = "ignoredTime DESC";
                break;
            case "title":
                orderBy = "title ASC";
                break;
            default:
                orderBy = "lastUpdateTime DESC";
                break;
        }

        return orderBy;
    }

    /**
     * Status without text updates only packageStatus and broadcasts PACKAGE_CHANGED. Status with
     * text also writes statusText and broadcasts PACKAGE_DOWNLOAD. An empty name does nothing.
     */
    public void updatePackageStatus(String pkg, int packageStatus, String statusText) {
        if (!TextUtils.isEmpty(pkg)) {
            ApkEntity p = new ApkEntity();
            p.putString("apkname", pkg);
            p.putString("packageName", pkg);
            p.putInt("packageStatus", packageStatus);

            if (TextUtils.isEmpty(statusText)) {
                savePackageEntity(p, SAVE_ACTION_STATUS);
            } else {
                p.putString("statusText", statusText);
                savePackageEntity(p, SAVE_DOWNLOAD_STATUS);
            }
        }
    }

    /**
     * Used for a freshly read installed package.
     */
    private void savePackageEntity(ApkEntity p) {
        savePackageEntity(p, SAVE_NEW);
    }

    /**
     * The one writer for rows. A null entity or empty package name returns without any broadcast.
     * Every other path, including an update that matches no row, ends with one broadcast. That
     * broadcast carries packageStatus 22809 and statusText "" unless a status case replaces them.
     */
    private void savePackageEntity(ApkEntity p, int action) {
        if (p == null) {
            return;
        }

        String pkg = p.getApkName();
        if (TextUtils.isEmpty(pkg)) {
            return;
        }

        int packageStatus = 22809;
        String statusText = "";
        String actionName = "com.braritro.market.action.PACKAGE_CHANGED";

        getDbUtils();
        ApkEntity oldP;
        ContentValues values;
        String whereClause = "packageName=?";
        String[] whereArgs = new String[]{pkg};
        int upgradeCount;

        switch (action) {
            case SAVE_NEW:
            // Unknown action codes fall through to the insert-or-update path.
            default:
                // Reused here as a count of existing rows for this package.
                upgradeCount = mDbUtils.getCount(mTableName, whereClause, whereArgs);

                values = new ContentValues();
                values.put("packageName", pkg);
                values.put("title", p.getTitle());
                values.put("apkVersionName", p.getApkVersionName());
                values.put("apkVersionCode", p.getApkVersionCode());
                values.put("apkSize", p.getApkSize());
                values.put("isSystem", p.getInt("isSystem"));
                values.put("fileSize", p.getLong("fileSize"));
                values.put("firstInstallTime", p.getLong("firstInstallTime"));
                values.put("lastUpdateTime", p.getLong("lastUpdateTime"));
                // Resets the status and sets isExists to 1. This is how a row saved during
                // scanPackages survives the delete of missing rows.
                values.put("packageStatus", -1);
                values.put("statusText", "");
                values.put("isExists", 1);
                values.put("baseData", getGson().toJson(p));

                // An existing row keeps its upgrade and ignore columns but has isUpgrade cleared,
                // since the installed version has just been refreshed. A new row is inserted and
                // gets the column defaults.
                if (upgradeCount > 0) {
                    values.put("isUpgrade", 0);
                    mDbUtils.update(mTableName, values, whereClause, whereArgs);
                } else {
                    mDbUtils.insert(mTableName, values);
                }
                break;

            case SAVE_UPGRADE:
                // Skips server entries for packages with no existing row, without a broadcast.
                oldP = getPackageInfoEntity(pkg);
                if (oldP == null) {
                    return;
                }

                // Reused as the upgrade flag. It is 1 only when the server version is strictly
                // higher; for example, installed 12 and server 13 give 1, while server 12 gives 0.
                upgradeCount =
                        p.getApkVersionCode() > oldP.getApkVersionCode() ? 1 :
                                0;

                values = new ContentValues();
                values.put("upgradeVersionName", p.getApkVersionName());
                values.put("upgradeVersionCode", p.getApkVersionCode());
                // The upgrade time is the server entry's lastUpdateTime, which the upgradeTime
                // ordering then sorts on.
                values.put("upgradeTime", p.getLastUpdateTime());
                values.put("isUpgrade", upgradeCount);
                values.put("fullData", getGson().toJson(p));

                mDbUtils.update(mTableName, values, whereClause, whereArgs);

                // 有升级版本，且升级版本的versionCode比忽略升级versionCode高时
                // 取消忽略升级
                values = new ContentValues();
                values.put("isIgnored", 0);
                // Runs after the first update so the new upgradeVersionCode is compared. For
                // example, ignored 13 and server 14 clears the ignore, while server 13 keeps it.
                // Rows with isIgnored -1 are never matched.
                whereClause = "packageName=? AND isIgnored=1 AND upgradeVersionCode>ignoredVersionCode";

                mDbUtils.update(mTableName, values, whereClause, whereArgs);
                break;

            case SAVE_UPGRADE_IGNORED:
            case SAVE_UPGRADE_IGNORED_FOREVER:
                values = new ContentValues();
                // Records which version was ignored and when; SAVE_UPGRADE compares later upgrades
                // against this version code.
                values.put("ignoredVersionName", p.getApkVersionName());
                values.put("ignoredVersionCode", p.getApkVersionCode());
                values.put("ignoredTime", DateUtils.getTimestamp());
                values.put("isIgnored", action == SAVE_UPGRADE_IGNORED_FOREVER
                        ? -1 : 1);

                mDbUtils.update(mTableName, values, whereClause, whereArgs);
                break;

            case SAVE_UPGRADE_UNIGNORED:
                values = new ContentValues();
                values.put("ignoredVersionName", "");
                values.put("ignoredVersionCode", 0L);
                values.put("ignoredTime", 0L);
                values.put("isIgnored", 0);

                mDbUtils.update(mTableName, values, whereClause, whereArgs);
                break;

            case SAVE_DOWNLOAD_STATUS:
                // Only this case changes the broadcast action, and it passes the stored status and
                // text on to listeners.
                actionName = "com.braritro.market.action.PACKAGE_DOWNLOAD";
                packageStatus = p.getPackageStatus();
                statusText = p.getStatusText();

                values = new ContentValues();
                values.put("packageStatus", packageStatus);
                values.put("statusText", statusText);

                mDbUtils.update(mTableName, values, whereClause, whereArgs);
                break;

            case SAVE_ACTION_STATUS:
                // statusText is not written, and the broadcast carries "".
                packageStatus = p.getPackageStatus();

                values = new ContentValues();
                values.put("packageStatus", packageStatus);

                mDbUtils.update(mTableName, values, whereClause, whereArgs);
                break;
        }

        sendBroadcast(actionName, pkg, packageStatus, statusText);
    }

    /**
     * 开启一个新线程获取系统中的已安装应用
     */
    public void startScanPackages() {
        // Code 22800 makes the task call scanPackages(true), so an upgrade check follows the full
        // scan.
        new PackageActionTask().execute(22800);
    }

    /**
     * 获取系统中的已安装应用
     */
    public void scanPackages(boolean upgrade) {
        // Returns without a broadcast when a scan is running or has already finished on this
        // instance.
        if (isScanned || isScanning) {
            return;
        }

        isScanning = true;

        try {
            getDbUtils();

            // Marks every row as missing and resets its status. Each package saved below sets
            // isExists back to 1.
            mDbUtils.execute("UPDATE " + mTableName + " SET " +
                    "packageStatus=-1,isExists=0");
            List<PackageInfo> installedPkgs =
                    mPackageManager.getInstalledPackages(0);

            for (PackageInfo pkgInfo : installedPkgs) {
                ApkEntity p = getPackageEntity(pkgInfo);
                if (p != null) {
                    // Each save sends its own PACKAGE_CHANGED broadcast. The download manager is
                    // then told about the installed version with code 22807.
                    savePackageEntity(p);
                    DownloadService.getDownloadManager()
                            .updateDownloadStatus(p.getApkName(),
                                    22807,
                                    p.getApkVersionCode());
                }
            }

            // Deletes rows that were not re-saved, such as uninstalled apps or apps the entity
            // builder rejected.
            mDbUtils.delete(mTableName, "isExists=0");
            DownloadService.getDownloadManager().resetDownloadStatus();

            sendBroadcast("com.braritro.market.action.PACKAGE_SCANNED", null);

            // The flags change only when the whole scan has finished without an exception.
            isScanning = false;
            isScanned = true;

            if (upgrade) {
                // The upgrade check runs on the same thread, right after PACKAGE_SCANNED is sent.
                scanUpgradePackages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启一个新线程检测应用更新
     */
    public void startScanUpgradePackages() {
        // Code 22801 makes the task call scanUpgradePackages(null).
        new PackageActionTask().execute(22801);
    }

    /**
     * 获取系统中的已安装应用可升级版本
     *
     * @param pkgs 传值时，作为接口参数 pkgs，否则获取表中已安装的应用
     */
    public void scanUpgradePackages(String pkgs) {
        // Returns quietly while a request is in flight or within 15000 ms of the last success. For
        // example, with a success at time t, a call at t+10 s returns, and a call at t+16 s
        // proceeds.
        if (isUpgradeScanning) {
            return;
        }

        long timestamp = System.currentTimeMillis();
        if (timestamp - mLastUpgradeScanTime < 15 * 1000) {
            return;
        }

        isUpgradeScanning = true;

        // By default, sends every existing package as List.toString of "pkg:code" items, for
        // example "[a.b:12, c.d:3]".
        if (TextUtils.isEmpty(pkgs)) {
            List<Object> pkgList = getPackageInfoList("packageAll", "apkVersionCode", "default");
            pkgs = pkgList.toString();
        }

        // The server gets the SDK level, whether beta versions are enabled, and the package list
        // as POST body fields.
        RequestParams params = new RequestParams();
        params.addBodyParameter("sdk", Build.VERSION.SDK_INT + "");
        params.addBodyParameter("beta", AppPrefs.checkBetaVersionEnabled() ?
                "1" : "0");
        params.addBodyParameter("pkgs", pkgs);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "/apk/checkUpdate",
                params, new ScanUpgradePackagesCallBack());
    }

    /**
     * Parses the response as a package list. When the status is above zero, it saves each entry
     * through SAVE_UPGRADE, then notifies if the number of pending upgrades grew.
     */
    private class ScanUpgradePackagesCallBack extends BaseRequestCallBack {
        @Override
        public void onRequestSuccess(ResponseInfo<String> responseInfo) {
            Gson gson = getGson();
            ApkListResponseInfo apkListInfo = gson.fromJson
                    (responseInfo.result, ApkListResponseInfo.class);

            if (apkListInfo.getStatus() > 0) {
                // On the first scan mLastUpgradeScanTime is 0, so oldCount stays 0 and any pending
                // upgrade triggers a notification. After that, 3 before and 4 after notifies,
                // while 3 and 3 does not.
                int oldCount = 0;
                if (mLastUpgradeScanTime > 0) {
                    oldCount = getPackageUpgradeCount();
                }

                List<ApkEntity> pList = apkListInfo.getData();
                for (ApkEntity p : pList) {
                    savePackageEntity(p, SAVE_UPGRADE);
                }

                int newCount = getPackageUpgradeCount();
                if (newCount > oldCount && AppPrefs.showUpgradeNotificationEnabled()) {
                    String title = mContext.getString(R.string.notification_upgrade_title, newCount);

                    // Tapping the notification opens the upgrade list. Request code 0 with
                    // FLAG_UPDATE_CURRENT reuses the same PendingIntent and refreshes its extras
                    // each time.
                    Intent intent = new Intent(mContext, PackageManagerActivity.class);
                    intent.putExtra("listType", "packageUpgrade");
                    intent.putExtra("title", mContext.getString(R.string.title_package_upgrade));
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    Bitmap iconBitmap = null;
                    try {
                        // A failed decode leaves the large icon null, and the notification is
                        // still sent.
                        iconBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Limit 0 lists every upgrade title.
                    String content = getPackageUpgradeDescription(0);

                    NotificationUtils.sendNotification(
                            mContext,
                            R.drawable.ic_launcher,
                            R.drawable.ic_launcher_notification,
                            iconBitmap,
                            title,
                            title,
                            content,
                            null,
                            true,
                            pi
                    );
                }
            }

            // Runs whether or not the status was positive, so a response with a non-positive
            // status still counts as a completed scan and starts the 15-second throttle.
            isUpgradeScanning = false;
            isUpgradeScanned = true;
            mLastUpgradeScanTime = System.currentTimeMillis();

            sendBroadcast("com.braritro.market.action.PACKAGE_UPGRADE_SCANNED", null);
        }

        /**
         * Only the in-flight flag is cleared. The last-scan time is unchanged, so a retry can run
         * at once, and no broadcast is sent.
         */
        @Override
        public void onRequestFailed(HttpException error, String msg) {
            isUpgradeScanning = false;
        }
    }

    public void sendBroadcast(Intent i) {
        mContext.sendBroadcast(i);
    }

    /**
     * The shorter overloads fill packageStatus with 0 and statusText and extras with null.
     */
    public void sendBroadcast(String action, String pkg) {
        sendBroadcast(action, pkg, 0, null, null);
    }

    public void sendBroadcast(String action, String pkg, Bundle extras) {
        sendBroadcast(action, pkg, 0, null, extras);
    }

    public void sendBroadcast(String action, String pkg, int packageStatus) {
        sendBroadcast(action, pkg, packageStatus, null, null);
    }

    public void sendBroadcast(String action, String pkg, int packageStatus,
                              String statusText) {
        sendBroadcast(action, pkg, packageStatus, statusText, null);
    }

    /**
     * setPackage limits delivery to this app. The package name goes in the "id" extra. The data
     * bundle is merged last, so any keys it shares with the extras above replace them.
     */
    public void sendBroadcast(String action, String pkg, int packageStatus,
                              String statusText, Bundle data) {
        Intent i = new Intent(action);
        i.setPackage(mContext.getPackageName());
        i.putExtra("id", pkg);
        i.putExtra("packageStatus", packageStatus);
        i.putExtra("statusText", statusText);

        if (data != null) {
            i.putExtras(data);
        }

        sendBroadcast(i);
    }

    /**
     * params[0] is an action code. doInBackground does the blocking work off the main thread, and
     * onPostExecute reacts on the main thread, but only for the install code 22802 and the
     * uninstall code 22804.
     */
    private class PackageActionTask extends AsyncTask<Object, Void, Integer> {
        private static final int EXECUTE_SUCCEEDED = 1;
        private static final int EXECUTE_FAILED = 2;
        private static final int EXECUTE_INSTALL_NORMAL = 3;
        private static final int EXECUTE_INSTALL_SIGNATURES_INCOMPATIBLE = 4;
        /**
         * Shares the value 3 with EXECUTE_INSTALL_NORMAL, which is why the uninstall toast check
         * compares against EXECUTE_INSTALL_NORMAL.
         */
        private static final int EXECUTE_UNINSTALL_NORMAL = EXECUTE_INSTALL_NORMAL;

        private int packageStatus = 0;
        private String packageName;
        private String sourceDir;
        private String title;
        private boolean installSilent = true;

        @Override
        protected Integer doInBackground(Object... params) {
            // Unboxes the action code, which must be an Integer; the fields set here are read
            // again in onPostExecute.
            packageStatus = (int) params[0];

            int result;
            // Checks are taken in order. A signature comparison of -1 wins first. Installing this
            // app itself, or silent install turned off in settings, goes to the normal installer.
            // Otherwise the silent flag decides; for example, with silent on and the flag true, a
            // PackageUtils.install result of 1 succeeds and anything else fails.
            if (packageStatus == 22802) {
                packageName = (String) params[1];
                sourceDir = (String) params[2];
                title = (String) params[3];
                installSilent = (boolean) params[4];

                // The download manager is told before any checks, so it shows code 22802 even if
                // the install falls back or fails.
                DownloadService.getDownloadManager().updateDownloadStatus
                        (packageName, 22802);

                if (PackageUtils.comparePackageSignature(mContext, packageName, sourceDir)
                        == -1) {
                    result = EXECUTE_INSTALL_SIGNATURES_INCOMPATIBLE;
                } else if (packageName.equals(mContext.getPackageName())) {
                    result = EXECUTE_INSTALL_NORMAL;
                } else if (!AppPrefs.installSilentEnabled()) {
                    result = EXECUTE_INSTALL_NORMAL;
                } else if (installSilent) {
                    if (PackageUtils.install(mContext, sourceDir) == 1) {
                        result = EXECUTE_SUCCEEDED;
                    } else {
                        result = EXECUTE_FAILED;
                    }
                } else {
                    result = EXECUTE_INSTALL_NORMAL;
                }
            } else if (packageStatus == 22804) {
                packageName = (String) params[1];
                title = (String) params[2];
                // Uninstalling this app itself, or silent install turned off, goes to the normal
                // uninstaller. Otherwise a PackageUtils.uninstall result of 1 counts as success.
                if (packageName.equals(mContext.getPackageName())) {
                    result = EXECUTE_UNINSTALL_NORMAL;
                } else if (!AppPrefs.installSilentEnabled()) {
                    result = EXECUTE_UNINSTALL_NORMAL;
                } else {
                    if (PackageUtils.uninstall(mContext, packageName, false) == 1) {
                        result = EXECUTE_SUCCEEDED;
                    } else {
                        result = EXECUTE_FAILED;
                    }
                }
            } else if (packageStatus == 22800) {
                result = EXECUTE_SUCCEEDED;
                // The scan runs inside this background call; the result is always success, and
                // onPostExecute does nothing for this code.
                scanPackages(true);
            } else if (packageStatus == 22801) {
                result = EXECUTE_SUCCEEDED;
                scanUpgradePackages(null);
            } else {
                result = EXECUTE_SUCCEEDED;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (packageStatus == 22802) {
                if (result == EXECUTE_SUCCEEDED) {
                    // Even after a reported silent success, a failed root-permission check marks
                    // the install as failed.
                    if (!ShellUtils.checkRootPermission()) {
                        installPackageFailed(packageName);
                    }
                } else if (result == EXECUTE_INSTALL_SIGNATURES_INCOMPATIBLE) {
                    // The failed status is recorded before the dialog. Continue runs the normal
                    // installer on the same file, and the neutral button uninstalls the old
                    // version through uninstallPackage, which starts a new task.
                    installPackageFailed(packageName);

                    UiUtils.createSimpleDialog(
                            AppHelper.getCurrentActivity(),
                            mContext.getString(R.string.msg_install_signatures_incompatible, title),
                            R.string.btn_install_continue,
                            R.string.btn_uninstall_old_version,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int
                                        which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            PackageUtils.installNormal(mContext
                                                    , sourceDir);
                                            break;
                                        case DialogInterface.BUTTON_NEUTRAL:
                                            uninstallPackage(packageName,
                                                    title);
                                            break;
                                    }
                                }
                            }
                    ).show();
                } else {
                    // Covers both a failed silent attempt and the normal route. The failed status
                    // is recorded, then the system installer opens. The toast appears only when a
                    // silent attempt actually failed and a title is known.
                    installPackageFailed(packageName);

                    // 静默安装失败时改为手动安装
                    PackageUtils.installNormal(mContext, sourceDir);

                    if (result != EXECUTE_INSTALL_NORMAL && !TextUtils.isEmpty(title)) {
                        UiUtils.showBottomToast(mContext, R
                                .string.notification_install_failed_title,
                                title);
                    }
                }
            } else if (packageStatus == 22804) {
                // Mirrors the install handling. For this app itself, a toast replaces the system
                // uninstaller; for other apps the uninstaller opens, with a toast only after a
                // failed silent attempt.
                if (result == EXECUTE_SUCCEEDED) {
                    if (!ShellUtils.checkRootPermission()) {
                        uninstallPackageFailed(packageName);
                    }
                } else {
                    uninstallPackageFailed(packageName);

                    if (packageName.equals(mContext.getPackageName())) {
                        UiUtils.showToast(mContext, R.string
                                .msg_unable_uninstall_self);
                    } else {
                        // 静默卸载失败时改为手动卸载
                        PackageUtils.uninstallNormal(mContext, packageName);

                        if (result != EXECUTE_INSTALL_NORMAL && !TextUtils.isEmpty(title)) {
                            UiUtils.showBottomToast(mContext, R
                                    .string.notification_uninstall_failed_title,
                                    title);
                        }
                    }
                }
            }
        }
    }
}
