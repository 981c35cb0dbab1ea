/*
 * Keeps a persistent, SQLite-backed list of package downloads and drives each one through the HTTP
 * library, reporting progress by database rows, in-app broadcasts, package-status updates and
 * status-bar notifications. A call to startDownload saves the row and registers an in-memory
 * HttpHandler under the download id. It then hands an inner DownloadCallback to the library, whose
 * onStart, onLoading, onCancelled, onSuccess and onFailure methods write the entity back with
 * saveDownload after each event. On success the file is checked by validateDownload, whose
 * package-name check compares the download id with the archive's package name, and is then either
 * installed or offered for redownload. Pause, stop and cancel all only cancel the handler; the
 * callback records the resulting state and removes the handler itself.
 */
package com.braritro.market.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.braritro.market.DownloadManagerActivity;
import com.braritro.market.R;
import com.braritro.market.app.AppHelper;
import com.braritro.market.app.AppPrefs;
import com.braritro.market.entity.ApkEntity;
import com.braritro.market.entity.DownloadEntity;
import com.braritro.market.manager.DataManager;
import com.braritro.market.util.DateUtils;
import com.braritro.market.util.DbUtils;
import com.braritro.market.util.FileUtils;
import com.braritro.market.util.HttpUtils;
import com.braritro.market.util.NotificationUtils;
import com.braritro.market.util.PackageUtils;
import com.braritro.market.util.UiUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Owns one table of download rows plus a map of live transfers; a row can outlive its transfer, so
 * callers must not treat a stored status as proof that a handler exists.
 */
public class DownloadManager {

    /**
     * Process-wide switches read by the callback and by validateDownload; changing them affects
     * downloads already in flight on their next event.
     */
    public static boolean VALIDATE_REQUEST_LENGTH = false;
    public static boolean VALIDATE_REQUEST_MD5 = false;
    public static boolean VALIDATE_PACKAGE_NAME = true;

    private Context mContext;
    private NotificationManager mNotificationManager;
    /**
     * Live transfers keyed by download id; an entry exists only between startDownload and the
     * callback's removeDownloadHandler, and its presence is what makes a second startDownload for
     * the same id a no-op.
     */
    private Map<String, HttpHandler> mHandlerList;
    private DbUtils mDbUtils;
    private final String mTableName = "downloads";

    /**
     * Creates the table if needed and then rewrites every row whose status is below 3 to 4,
     * because a new instance starts with an empty handler map and so no stored row can still have
     * a running transfer.
     */
    public DownloadManager(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mHandlerList = new HashMap<String, HttpHandler>();
        getDbUtils();
        mDbUtils.createTable(mTableName, "id TEXT UNIQUE PRIMARY KEY NOT NULL,type TEXT NOT NULL DEFAULT '',title TEXT NOT NULL DEFAULT '',logo TEXT NOT NULL DEFAULT ''," +
                        "version INETGER NOT NULL DEFAULT 0,description TEXT NOT NULL DEFAULT ''," +
                        "requestLength INETGER NOT NULL DEFAULT 0,requestMd5 TEXT NOT NULL DEFAULT ''," +
                        "downloadUrl TEXT NOT NULL DEFAULT ''," +
                        "downloadFileName TEXT NOT NULL DEFAULT ''," +
                        "downloadFilePath TEXT NOT NULL DEFAULT ''," +
                        "downloadStatus INETGER NOT NULL DEFAULT 0," +
                        "downloadTotalLength INETGER NOT NULL DEFAULT 0," +
                        "downloadCurrentLength INETGER NOT NULL DEFAULT 0," +
                        "downloadProgress INETGER NOT NULL DEFAULT 0," +
                        "downloadSpeed TEXT NOT NULL DEFAULT ''," +
                        "downloadMd5 TEXT NOT NULL DEFAULT ''," +
                        "lastDownloadTime INETGER NOT NULL DEFAULT 0");
        // 重置上次未完成的下载状态
        mDbUtils.execute("UPDATE " + mTableName + " SET downloadStatus=4 WHERE downloadStatus<3");
    }

    /**
     * Convenience constructor that binds to the application-wide context from AppHelper.
     */
    public DownloadManager() {
        this(AppHelper.getContext());
    }

    /**
     * Number of transfers this instance is currently tracking, not the number of stored rows.
     */
    public int getDownloadHandlerCount() {
        return (mHandlerList == null ? 0 : mHandlerList.size());
    }

    public HttpHandler getDownloadHandler(String id) {
        return (mHandlerList.containsKey(id) ? mHandlerList.get(id) : null);
    }

    private void putDownloadHandler(String id, HttpHandler httpHandler) {
        mHandlerList.put(id, httpHandler);
    }

    private void removeDownloadHandler(String id) {
        if (mHandlerList.containsKey(id)) {
            mHandlerList.remove(id);
        }
    }

    /**
     * Lazily fetches the shared DbUtils; methods call it before touching mDbUtils so the field is
     * set even if it was never initialised.
     */
    private DbUtils getDbUtils() {
        if (mDbUtils == null) {
            mDbUtils = AppHelper.getDbUtils();
        }
        return mDbUtils;
    }

    /**
     * Moves every row stored with status 22802 to status 5; no other status is touched.
     */
    public void resetDownloadStatus() {
        getDbUtils();
        mDbUtils.execute("UPDATE " + mTableName + " SET downloadStatus=5 WHERE downloadStatus=22802");
    }

    /**
     * Returns null without starting anything when the package's required SDK is above the
     * device's; the transfer then begins only if the user presses the positive button. Example:
     * sdkversion 26 on a device at SDK 23 shows the dialog, while sdkversion 0 skips the check and
     * starts at once.
     */
    public DownloadEntity startDownload(final ApkEntity apkEntity) {
        DownloadEntity downloadEntity = null;
        if (apkEntity != null) {
            int sdkVersion = apkEntity.getInt("sdkversion", 0);
            if (sdkVersion > 0 && sdkVersion > Build.VERSION.SDK_INT) {
                UiUtils.createSimpleDialog(AppHelper.getCurrentActivity(),
                        mContext.getString(R.string.msg_download_sdk_verify_failed, apkEntity.getShortTitle()),
                        R.string.btn_download_continue, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Runs later on the dialog click, so its result cannot be
                                        // returned to the original caller.
                                        startDownload(new DownloadEntity(apkEntity));
                                        break;
                                }
                            }
                        }).show();
            } else {
                downloadEntity = startDownload(new DownloadEntity(apkEntity));
            }
        }
        return downloadEntity;
    }

    /**
     * Only extras whose entityType equals the ApkEntity simple class name are handled; any other
     * type yields null.
     */
    public DownloadEntity startDownload(Intent intent) {
        String entityType = intent.getStringExtra("entityType");
        if (entityType.equals(ApkEntity.class.getSimpleName())) {
            return startDownload(new ApkEntity(intent.getSerializableExtra("data")));
        }
        return null;
    }

    public DownloadEntity startDownload(DownloadEntity downloadEntity) {
        return startDownload(downloadEntity, null);
    }

    /**
     * A null callback marks a fresh start, which stamps lastDownloadTime, saves the row and builds
     * a new callback. A non-null callback is the retry path from onLoading, which keeps the retry
     * counter and flags and skips the save. If a handler is already registered for the id, nothing
     * is sent and the entity is returned unchanged.
     */
    public DownloadEntity startDownload(DownloadEntity downloadEntity, DownloadCallback downloadCallback) {
        try {
            String id = downloadEntity.getId();
            HttpHandler<File> httpHandler = getDownloadHandler(id);
            if (httpHandler == null) {
                downloadEntity.putDownloadStatus(HttpHandler.State.WAITING.value());
                if (downloadCallback == null) {
                    downloadEntity.putLastDownloadTime(DateUtils.getTimestamp());
                    // Saving here fills in the entity's row id, which the callback later uses as
                    // the notification id.
                    saveDownload(downloadEntity);
                    downloadCallback = new DownloadCallback(downloadEntity);
                }
                // Two broadcasts go out before the request exists, so receivers see the start even
                // if building the request throws and is swallowed below.
                sendBroadcast("com.braritro.market.action.DOWNLOAD_START", id, 0);
                sendBroadcast("com.braritro.market.action.DOWNLOAD_STARTED", id, 0);
                updatePackageStatus(id, 0, "");
                HttpUtils httpUtils = new HttpUtils();
                RequestParams params = new RequestParams();
                // The server is given the package id, the entity's download URL as "aid" and its
                // description as "referer"; the path is relative, so the base address comes from
                // HttpUtils.
                params.addQueryStringParameter("id", id);
                params.addQueryStringParameter("aid", downloadEntity.getDownloadUrl());
                params.addQueryStringParameter("referer", downloadEntity.getDescription());
                String downloadFilePath = downloadEntity.getDownloadFilePath();
                httpHandler = httpUtils.download(HttpRequest.HttpMethod.GET, "/apk/download", downloadFilePath, params, true, false, downloadCallback);
                // Registered only after download() returns; any exception before this point leaves
                // no handler, so a later start is not blocked.
                putDownloadHandler(id, httpHandler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadEntity;
    }

    /**
     * Pausing is just a cancel; the stored status becomes whatever onCancelled records, and
     * resuming starts a new request for the same file path.
     */
    public void pauseDownload(String id) {
        cancelDownload(id);
    }

    public void resumeDownload(String id) {
        DownloadEntity downloadEntity = getDownloadEntity(id);
        if (downloadEntity != null) {
            resumeDownload(downloadEntity);
        }
    }

    /**
     * Wraps startDownload with a fresh-start callback; exceptions are logged and not rethrown.
     */
    public void resumeDownload(DownloadEntity downloadEntity) {
        try {
            startDownload(downloadEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by the retry path to restart with the same callback so its counters survive across
     * attempts.
     */
    public void resumeDownload(DownloadEntity downloadEntity, DownloadCallback downloadCallback) {
        try {
            startDownload(downloadEntity, downloadCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelDownload(DownloadEntity downloadEntity) {
        cancelDownload(downloadEntity.getId());
    }

    /**
     * Only asks the handler to stop; the map entry stays until the callback removes it. An unknown
     * or already cancelled id does nothing.
     */
    public void cancelDownload(String id) {
        try {
            HttpHandler httpHandler = null;
            if (mHandlerList.containsKey(id)) {
                httpHandler = mHandlerList.get(id);
            }
            if (httpHandler != null && !httpHandler.isCancelled()) {
                httpHandler.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelDownloadAll() {
        if (mHandlerList == null || mHandlerList.size() == 0) {
            return;
        }
        try {
            // Keys are copied to an array first so that handlers removed from the map during
            // cancellation do not disturb the loop.
            Object[] keyList = mHandlerList.keySet().toArray();
            for (Object key : keyList) {
                cancelDownload((String) key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same effect as pauseDownload; no separate stopped state is stored.
     */
    public void stopDownload(String id) {
        cancelDownload(id);
    }

    public void removeDownload(String id) {
        DownloadEntity downloadEntity = getDownloadEntity(id);
        if (downloadEntity != null) {
            removeDownload(downloadEntity);
        }
    }

    /**
     * Cancels first so the transfer stops writing before the file is deleted. Row, broadcast,
     * package status and notification are only cleared when the id is non-empty, but the file is
     * deleted either way.
     */
    public void removeDownload(DownloadEntity downloadEntity) {
        cancelDownload(downloadEntity);
        File downloadFile = new File(downloadEntity.getDownloadFilePath());
        if (downloadFile.exists()) {
            downloadFile.delete();
        }
        String id = downloadEntity.getId();
        if (!TextUtils.isEmpty(id)) {
            getDbUtils();
            mDbUtils.delete(mTableName, "id=?", new String[]{id});
            sendBroadcast("com.braritro.market.action.DOWNLOAD_REMOVE", id);
            // Package status -1 with description "0" is sent to the package manager for a removed
            // download.
            updatePackageStatus(id, -1, "0");
            // The notification id is the row id, so this clears whatever progress or result
            // notification the download last showed.
            NotificationUtils.cancel(mContext, downloadEntity.getRowId());
        }
    }

    public boolean validateDownload(String id, boolean dialogOnVerifyFailed) {
        return validateDownload(getDownloadEntity(id), dialogOnVerifyFailed);
    }

    /**
     * Starts as passing and only fails a check that is both enabled and has a non-empty expected
     * value; an entity with an empty id and empty requestMd5 passes. A null entity fails without
     * showing a dialog.
     */
    public boolean validateDownload(final DownloadEntity downloadEntity, boolean dialogOnVerifyFailed) {
        boolean flag = true;
        if (downloadEntity == null) {
            return false;
        }
        // 验证下载文件MD5
        if (flag && VALIDATE_REQUEST_MD5) {
            // Off by default, so MD5 is only compared when VALIDATE_REQUEST_MD5 has been set true
            // elsewhere.
            String requestMd5 = downloadEntity.getRequestMd5();
            if (!TextUtils.isEmpty(requestMd5)) {
                String downloadMd5 = FileUtils.getFileMd5(downloadEntity.getDownloadFilePath());
                flag = requestMd5.equals(downloadMd5);
            }
        }
        // 验证包名是否一致
        if (flag && VALIDATE_PACKAGE_NAME) {
            // The download id doubles as the expected package name; a file that cannot be read as
            // an archive gives a value that will not equal it, failing the check.
            String requestPackageName = downloadEntity.getId();
            if (!TextUtils.isEmpty(requestPackageName)) {
                String downloadPackageName = PackageUtils.getArchivePackageName(mContext, downloadEntity.getDownloadFilePath());
                flag = requestPackageName.equals(downloadPackageName);
            }
        }
        // The dialog is shown only when asked for, so installDownload can validate silently and
        // show its own dialog instead.
        if (!flag && dialogOnVerifyFailed) {
            UiUtils.createSimpleDialog(AppHelper.getCurrentActivity(),
                    mContext.getString(R.string.msg_download_verify_failed, downloadEntity.getTitle()),
                    R.string.btn_redownload, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Deleting the file first makes the new request fetch the
                                    // whole file instead of resuming from the bad one. This
                                    // restart works because onDownloadSuccess removes the handler
                                    // before validating.
                                    File downloadFile = new File(downloadEntity.getDownloadFilePath());
                                    if (downloadFile.exists()) {
                                        downloadFile.delete();
                                    }
                                    startDownload(downloadEntity);
                                    break;
                            }
                        }
                    }
            ).show();
        }
        return flag;
    }

    public void installDownload(String id) {
        installDownload(getDownloadEntity(id));
    }

    /**
     * Installs only after a silent validation passes. On failure the package is marked as failed
     * and the user chooses between redownloading and installing anyway.
     */
    public void installDownload(final DownloadEntity downloadEntity) {
        if (downloadEntity != null) {
            // False suppresses validateDownload's own dialog, so only the dialog below appears.
            boolean flag = validateDownload(downloadEntity, false);
            if (flag) {
                PackageService.getPackageManagerPro().installPackage(downloadEntity.getId(), downloadEntity.getDownloadFilePath(), downloadEntity.getTitle());
            } else {
                // 设置包状态为安装失败
                PackageService.getPackageManagerPro().installPackageFailed(downloadEntity.getId());
                UiUtils.createSimpleDialog(AppHelper.getCurrentActivity(),
                        mContext.getString(R.string.msg_download_verify_failed, downloadEntity.getTitle()),
                        R.string.btn_install_continue, R.string.btn_redownload, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    // The neutral choice discards the file and downloads it again
                                    // from the start.
                                    case DialogInterface.BUTTON_NEUTRAL:
                                        File downloadFile = new File(downloadEntity.getDownloadFilePath());
                                        if (downloadFile.exists()) {
                                            downloadFile.delete();
                                        }
                                        startDownload(downloadEntity);
                                        break;
                                    // The positive choice installs the unverified file, passing
                                    // false as the extra installPackage argument.
                                    case DialogInterface.BUTTON_POSITIVE:
                                        PackageService.getPackageManagerPro().installPackage(downloadEntity.getId(), downloadEntity.getDownloadFilePath(),
                                                downloadEntity.getTitle(), false);
                                        break;
                                }
                            }
                        }).show();
            }
        }
    }

    /**
     * Returns every stored download, newest lastDownloadTime first; a null cursor gives an empty
     * list and an exception part-way gives the rows read so far.
     */
    public List<DownloadEntity> getDownloadList() {
        getDbUtils();
        List<DownloadEntity> downloadList = new ArrayList<DownloadEntity>();
        Cursor cursor = null;
        try {
            // Selecting rowid along with all columns lets each entity carry its row id, which is
            // needed for notification ids and updates.
            cursor = mDbUtils.query(mTableName, "rowid,*", null, null, "lastDownloadTime DESC", 0);
            if (cursor == null) {
                return downloadList;
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DownloadEntity downloadEntity = new DownloadEntity(cursor);
                if (downloadEntity != null) {
                    downloadList.add(downloadEntity);
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return downloadList;
    }

    /**
     * Returns null for an empty id, a missing row, or a query that throws before the entity is
     * built.
     */
    public DownloadEntity getDownloadEntity(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        DownloadEntity downloadEntity = null;
        getDbUtils();
        Cursor cursor = null;
        try {
            cursor = mDbUtils.query(mTableName, "rowid,*", "id=?", new String[]{id});
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            cursor.moveToFirst();
            downloadEntity = new DownloadEntity(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return downloadEntity;
    }

    /**
     * Returns 0 when there is no row; saveDownload and the status and notification methods treat 0
     * as meaning not stored.
     */
    public int getDownloadRowId(String id) {
        getDbUtils();
        int rowid = 0;
        Cursor cursor = null;
        try {
            cursor = mDbUtils.query(mTableName, "rowid", "id=?", new String[]{id});
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return 0;
            }
            cursor.moveToFirst();
            rowid = cursor.getInt(cursor.getColumnIndex("rowid"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return rowid;
    }

    /**
     * Upserts by row id: an entity with row id 0 is looked up by id, then the row is updated if
     * found or inserted if not. Either way the entity leaves with its row id set, for example 0
     * becomes 7 after an insert that lands in row 7.
     */
    public void saveDownload(DownloadEntity downloadEntity) {
        getDbUtils();
        String id = downloadEntity.getId();
        int rowId = downloadEntity.getRowId();
        if (rowId == 0) {
            rowId = getDownloadRowId(id);
        }
        ContentValues contentValues = downloadEntity.toContentValues();
        if (rowId > 0) {
            mDbUtils.update(mTableName, contentValues, "rowid=" + rowId, null);
        } else {
            mDbUtils.insert(mTableName, contentValues);
            // The insert's result is not used, so the new row id is read back by querying the id
            // again.
            rowId = getDownloadRowId(id);
        }
        downloadEntity.putRowId(rowId);
    }

    public void updateDownloadStatus(String id, int downloadStatus) {
        updateDownloadStatus(id, downloadStatus, 0);
    }

    public void updateDownloadStatus(String id, int downloadStatus, long version) {
        updateDownloadStatus(id, downloadStatus, version, null);
    }

    public void updateDownloadStatus(String id, int downloadStatus, String description) {
        updateDownloadStatus(id, downloadStatus, 0, description);
    }

    /**
     * Re-reads the stored entity, applies the new status and optional description, saves,
     * broadcasts DOWNLOAD_CHANGED and, for some statuses, updates the download's notification. Ids
     * with no stored row are ignored.
     */
    public void updateDownloadStatus(String id, int downloadStatus, long version, String description) {
        getDbUtils();
        int rowId = getDownloadRowId(id);
        if (rowId == 0) {
            return;
        }
        DownloadEntity downloadEntity = getDownloadEntity(id);
        if (downloadEntity == null) {
            return;
        }
        int lastDownloadStatus = downloadEntity.getDownloadStatus();
        // 原状态或新状态是否为安装相关状态
        boolean flag = true;
        // The flag is true when either the stored or the new status is 22802 or 22803; only then
        // are notifications changed further down.
        if (lastDownloadStatus != 22802 && lastDownloadStatus != 22803
                && downloadStatus != 22802 && downloadStatus != 22803) {
            flag = false;
        }
        // A versioned update is dropped if its version is below the stored one or if neither
        // status is 22802 or 22803. Example: stored version 5 with version 3 returns at once,
        // while version 5 with new status 22802 is saved and broadcast but shows no notification.
        if (version > 0) {
            // 忽略版本过低或非安装相关的状态更新
            if (version < downloadEntity.getVersion() || !flag) {
                return;
            }
            // 带版本的状态更新不更新通知栏
            flag = false;
        }

        // A null or empty description leaves the stored description as it is.
        downloadEntity.putDownloadStatus(downloadStatus);
        if (!TextUtils.isEmpty(description)) {
            downloadEntity.putDescription(description);
        }
        // 更新下载列表数据
        saveDownload(downloadEntity);
        // 发送下载状态变更通知
        sendBroadcast("com.braritro.market.action.DOWNLOAD_CHANGED", id, downloadStatus);
        // Each branch posts or cancels under the download's row id, so it replaces the progress or
        // result notification that the callback posted under the same id.
        if (flag) {
            // Status 22807 optionally deletes the file, then shows a notification that uses the
            // installed app's label and icon and launches that app when tapped.
            if (downloadStatus == 22807) {
                if (AppPrefs.deleteFileOnInstalled()) {
                    // 删除文件
                    String downloadFilePath = downloadEntity.getDownloadFilePath();
                    File downloadFile = new File(downloadFilePath);
                    if (downloadFile.exists()) {
                        downloadFile.delete();
                    }
                }
                // The installed label is preferred; the stored title is used when the package
                // manager returns nothing.
                CharSequence tickerText = PackageUtils.getApplicationLabel(mContext, id);
                if (TextUtils.isEmpty(tickerText)) {
                    tickerText = downloadEntity.getTitle();
                }
                tickerText = mContext.getString(R.string.notification_added_title, tickerText);
                String contentText = TextUtils.isEmpty(downloadEntity.getDescription()) ? downloadEntity.getDownloadTotalSize() :
                        downloadEntity.getDescription() + ", " + downloadEntity.getDownloadTotalSize();
                PendingIntent contentIntent = null;
                Bitmap largeIcon = null;
                try {
                    Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(id);
                    if (intent != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    Drawable drawable = PackageUtils.getApplicationIcon(mContext, id);
                    if (drawable != null) {
                        // The cast and lookups sit inside the try, so an icon that is not a
                        // BitmapDrawable only drops the large icon; a launch intent found before
                        // the failure is kept.
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                        largeIcon = bitmapDrawable.getBitmap();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                NotificationUtils.sendNotification(mContext, rowId,
                        R.drawable.ic_launcher_notification, largeIcon,
                        tickerText,
                        tickerText,
                        contentText,
                        null, true, contentIntent);
            } else if (downloadStatus == 22802) {
                // With auto-install on, the slot shows an installing notification that opens the
                // download manager screen; otherwise it is cleared.
                if (AppPrefs.autoInstallOnDownloaded()) {
                    //显示正在安装通知
                    CharSequence tickerText = downloadEntity.getTitle();
                    tickerText = mContext.getString(R.string.notification_installing_title, tickerText);
                    String contentText = mContext.getString(R.string.btn_installing);
                    PendingIntent contentIntent = getDownloadManagerActivityIntent();
                    NotificationUtils.sendNotification(mContext, rowId,
                            R.drawable.ic_launcher_notification, null,
                            tickerText,
                            contentText,
                            null, true, contentIntent);
                } else {
                    NotificationUtils.cancel(mContext, rowId);
                }
            } else if (downloadStatus == 22803) {
                NotificationUtils.cancel(mContext, rowId);
            }
        }
    }

    /**
     * Forwards to the package manager singleton so app lists reflect download progress.
     */
    public void updatePackageStatus(String id, int packageStatus, String description) {
        PackageService.getPackageManagerPro().updatePackageStatus(id, packageStatus, description);
    }

    /**
     * Clears the notification by looking up the row id; an id with no row does nothing.
     */
    public void cancelNotification(String id) {
        getDbUtils();
        int rowId = getDownloadRowId(id);
        if (rowId != 0) {
            NotificationUtils.cancel(mContext, rowId);
        }
    }

    public void sendBroadcast(Intent intent) {
        mContext.sendBroadcast(intent);
    }

    public void sendBroadcast(String action, String id) {
        sendBroadcast(action, id, -1, null);
    }

    public void sendBroadcast(String action, String id, Bundle bundle) {
        sendBroadcast(action, id, -1, bundle);
    }

    public void sendBroadcast(String action, String id, int downloadStatus) {
        sendBroadcast(action, id, downloadStatus, null);
    }

    /**
     * Status defaults to -1 in the shorter overloads; extras from the bundle are added after id
     * and downloadStatus, so a bundle key of the same name overrides them.
     */
    public void sendBroadcast(String action, String id, int downloadStatus, Bundle bundle) {
        Intent intent = new Intent(action);
        // Limits delivery to receivers in this app's own package.
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("id", id);
        intent.putExtra("downloadStatus", downloadStatus);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        sendBroadcast(intent);
    }

    /**
     * 获取下载器PendingIntent
     *
     * @return PendingIntent
     */
    public PendingIntent getDownloadManagerActivityIntent() {
        Intent intent = new Intent(mContext, DownloadManagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses one PendingIntent for
        // this activity intent instead of creating a new one each time.
        return PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Builds an ACTION_VIEW intent for a file URI with the package-archive MIME type; intents for
     * different files differ in data, so each gets its own PendingIntent even with request code 0.
     */
    public PendingIntent getPackageInstallIntent(String filePath) {
        Uri uri = Uri.fromFile(new File(filePath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Receives the library's events for one download and mirrors them into the row, broadcasts,
     * package status and one notification. An instance is reused across length-mismatch retries,
     * so its fields span attempts.
     */
    class DownloadCallback extends RequestCallBack<File> {
        private String mDownloadId;
        private String mDownloadTitle;
        /**
         * Byte count and timestamp from the previous progress event, used to derive speed from the
         * difference.
         */
        private long mLastUpdateLength = 0;
        private long mLastUpdateTime = 0;
        /**
         * Set just before a retry cancel so onCancelled does not record a user cancellation;
         * cleared again in onCancelled.
         */
        private boolean mRetryCancelled = false;
        /**
         * Set when retries run out so the cancel that follows is reported as a failure.
         */
        private boolean mFailureCancelled = false;
        /**
         * Counts completed retries; 0 also means the first attempt, which is the only one that
         * shows a ticker.
         */
        private int mRetries = 0;
        private DownloadEntity mDownloadEntity;
        /**
         * One builder per download, reused for every update, so values that are not set again keep
         * what the previous update set.
         */
        private NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(mContext);

        /**
         * Title and id are copied once; later changes to the entity's title do not reach the
         * notifications.
         */
        DownloadCallback(DownloadEntity downloadEntity) {
            mDownloadEntity = downloadEntity;
            mDownloadId = downloadEntity.getId();
            mDownloadTitle = downloadEntity.getTitle();
        }

        /**
         * Records the started status and posts a progress notification; progress 0 makes the bar
         * indeterminate.
         */
        @Override
        public void onStart() {
            int downloadStatus = HttpHandler.State.STARTED.value();
            mDownloadEntity.putDownloadStatus(downloadStatus);
            // 更新下载列表数据
            saveDownload(mDownloadEntity);
            // 发送下载状态变更通知
            sendBroadcast("com.braritro.market.action.DOWNLOAD_STARTED", mDownloadId, downloadStatus);
            // 更新应用列表数据
            updatePackageStatus(mDownloadId, downloadStatus, null);
            int progress = 0;
            CharSequence contentTitle = mContext.getString(R.string.download_notification_title, mDownloadTitle);
            CharSequence contentText = mContext.getString(R.string.download_state_started);
            // Retries pass no ticker, so a restarted attempt does not scroll the title across the
            // status bar again.
            CharSequence tickerText = mRetries > 0 ? null : contentTitle;
            sendNotification(android.R.drawable.stat_sys_download, tickerText, contentTitle, contentText, null, false, progress,
                    getDownloadManagerActivityIntent());
        }

        /**
         * Either aborts the attempt when the server's total length does not match the expected
         * length, or records progress, speed and sizes and pushes them to the row, a broadcast,
         * DataManager, the package list and the notification.
         */
        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            long requestLength = 0;
            if (VALIDATE_REQUEST_LENGTH) {
                requestLength = mDownloadEntity.getRequestLength();
            }
            // A mismatch counts only when checking is on and an expected length above 0 is stored.
            // Example: expected 5000000 but total 4800000 triggers a retry.
            if (VALIDATE_REQUEST_LENGTH && requestLength > 0 && requestLength != total) {
                // 重试
                mRetryCancelled = true;
                // Retries are allowed while mRetries is 0, 1 or 2; the mismatch seen with mRetries
                // at 3 ends the download as a failure through onCancelled.
                mFailureCancelled = mRetries > 2;
                // The file is deleted right after this so the next attempt starts from byte zero
                // instead of resuming the mismatched data.
                cancelDownload(mDownloadId);
                String downloadFilePath = mDownloadEntity.getDownloadFilePath();
                File file = new File(downloadFilePath);
                if (file.exists()) {
                    file.delete();
                }
                if (mFailureCancelled) {
                    UiUtils.showToast(mContext, R.string.msg_download_failed, mDownloadTitle);
                } else {
                    // Posts to the Looper of the calling thread, so the restart happens after the
                    // cancel has been issued.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRetries++;
                            // The handler must be removed here, because startDownload does nothing
                            // while an entry for this id exists.
                            removeDownloadHandler(mDownloadId);
                            // Passing this callback sends startDownload down its retry path and
                            // keeps mRetries and the flags.
                            resumeDownload(mDownloadEntity, DownloadCallback.this);
                        }
                    }, 100);
                }
            } else {
                int downloadStatus = HttpHandler.State.LOADING.value();
                mDownloadEntity.putDownloadStatus(downloadStatus);
                long currentTime = DateUtils.getTimestamp();
                String speed = mDownloadEntity.getDownloadSpeed();
                // Speed is bytes received since the last event divided by the timestamp
                // difference. Example: 300000 more bytes over a difference of 3 gives 100000,
                // formatted with FileUtils and suffixed "/S"; with no new bytes or no elapsed time
                // the previous speed string is kept.
                long currentLength = current - mLastUpdateLength;
                long deltaTime = currentTime - mLastUpdateTime;
                if (currentLength > 0 && deltaTime > 0) {
                    String speedSize = FileUtils.getFileFormatSize(currentLength / deltaTime);
                    speed = speedSize + "/S";
                }
                mLastUpdateLength = current;
                mLastUpdateTime = currentTime;

                mDownloadEntity.putDownloadTotalLength(total);
                mDownloadEntity.putDownloadCurrentLength(current);
                mDownloadEntity.putDownloadSpeed(speed);
                // Progress is read back from the entity after the new total and current lengths
                // have been put into it.
                int progress = mDownloadEntity.getDownloadProgressValue();
                mDownloadEntity.putDownloadProgress(progress);
                Bundle bundle = new Bundle();
                bundle.putString("downloadTotalSize", mDownloadEntity.getDownloadTotalSize());
                bundle.putString("downloadCurrentSize", mDownloadEntity.getDownloadCurrentSize());
                bundle.putInt("downloadProgress", progress);
                // 更新下载列表数据
                saveDownload(mDownloadEntity);
                // 发送下载状态变更通知
                sendBroadcast("com.braritro.market.action.DOWNLOAD_LOADING", mDownloadId, downloadStatus, bundle);
                // Hands the partial file path and byte counts to DataManager on every progress
                // event as well as on success.
                DataManager.getInstance().deliverDownload(mDownloadId, mDownloadEntity.getDownloadFilePath(), current, total);
                // 更新应用列表数据
                updatePackageStatus(mDownloadId, downloadStatus, progress + "%");
                CharSequence contentTitle = mContext.getString(R.string.download_notification_title, mDownloadTitle);
                CharSequence contentText = mContext.getString(R.string.download_state_loading);
                CharSequence contentInfo = speed + " - " + (mDownloadEntity.getDownloadCurrentSize() + "/" + mDownloadEntity.getDownloadTotalSize());
                sendNotification(android.R.drawable.stat_sys_download, null, contentTitle, contentText, contentInfo, false, progress,
                        getDownloadManagerActivityIntent());
            }
        }

        /**
         * Handles three kinds of cancel: retries exhausted, which becomes a failure; a retry
         * cancel, which records nothing; and any other cancel, which is stored as cancelled.
         */
        @Override
        public void onCancelled() {
            // onFailure gets nulls, so it skips the 416 check and records a plain failure.
            if (mFailureCancelled) {
                onFailure(null, null);
            } else {
                // The handler is left in the map here; the delayed retry removes it just before
                // restarting.
                if (mRetryCancelled) {
                    mRetryCancelled = false;
                } else {
                    // Only this path and the failure and success paths remove the handler, which
                    // is what lets a later resume start a new transfer.
                    int downloadStatus = HttpHandler.State.CANCELLED.value();
                    mDownloadEntity.putDownloadStatus(downloadStatus);
                    saveDownload(mDownloadEntity);
                    // 发送下载状态变更通知
                    sendBroadcast("com.braritro.market.action.DOWNLOAD_CANCELLED", mDownloadId, downloadStatus);
                    // 更新应用列表数据
                    updatePackageStatus(mDownloadId, downloadStatus, null);
                    int progress = mDownloadEntity.getDownloadProgressValue();
                    CharSequence contentTitle = mContext.getString(R.string.download_notification_cancelled_title, mDownloadTitle);
                    CharSequence contentText = mContext.getString(R.string.download_state_cancelled);
                    CharSequence contentInfo = mDownloadEntity.getDownloadCurrentSize() + "/" + mDownloadEntity.getDownloadTotalSize();
                    sendNotification(android.R.drawable.stat_sys_download_done, contentTitle, contentTitle, contentText, contentInfo, true, progress,
                            getDownloadManagerActivityIntent());
                    removeDownloadHandler(mDownloadId);
                }
            }
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            onDownloadSuccess();
        }

        /**
         * Records the failure, removes the handler and shows a dismissible failure notification,
         * except for the 416 case below.
         */
        @Override
        public void onFailure(HttpException error, String msg) {
            // HTTP 416 means the requested range cannot be served; when resuming and the file
            // already exists, it is taken as complete and its length becomes the total.
            if (error != null && error.getExceptionCode() == 416) {
                String downloadFilePath = mDownloadEntity.getDownloadFilePath();
                File downloadFile = new File(downloadFilePath);
                if (downloadFile.exists()) {
                    mDownloadEntity.putDownloadTotalLength(downloadFile.length());
                    onDownloadSuccess();
                    return;
                }
            }
            // Removed first so a resume triggered by the broadcast below can start a new transfer.
            removeDownloadHandler(mDownloadId);
            int downloadStatus = HttpHandler.State.FAILURE.value();
            mDownloadEntity.putDownloadStatus(downloadStatus);
            // 更新下载列表数据
            saveDownload(mDownloadEntity);
            // 发送下载状态变更通知
            sendBroadcast("com.braritro.market.action.DOWNLOAD_FAILURE", mDownloadId, downloadStatus);
            // 更新应用列表数据
            updatePackageStatus(mDownloadId, downloadStatus, null);
            int progress = mDownloadEntity.getDownloadProgressValue();
            CharSequence contentTitle = mContext.getString(R.string.download_notification_failure_title, mDownloadTitle);
            CharSequence contentText = mContext.getString(R.string.download_state_failure);
            CharSequence contentInfo = mDownloadEntity.getDownloadCurrentSize() + "/" + mDownloadEntity.getDownloadTotalSize();
            // A progress of 0 would make the bar indeterminate, so -1 is passed instead to show a
            // stopped bar.
            sendNotification(android.R.drawable.stat_sys_download_done, contentTitle, contentTitle, contentText, contentInfo, true, progress > 0 ? progress : -1,
                    getDownloadManagerActivityIntent());
            if (error != null) error.printStackTrace();
        }

        /**
         * Shared by onSuccess and the 416 path: stores success, 100 percent and the file's MD5,
         * reports to all listeners, then installs or validates.
         */
        private void onDownloadSuccess() {
            int downloadStatus = HttpHandler.State.SUCCESS.value();
            mDownloadEntity.putDownloadStatus(downloadStatus);
            int progress = 100;
            mDownloadEntity.putDownloadProgress(progress);
            // The computed MD5 is stored on the entity; validateDownload compares the file against
            // requestMd5, not this value.
            String downloadMd5 = FileUtils.getFileMd5(mDownloadEntity.getDownloadFilePath());
            mDownloadEntity.putDownloadMd5(downloadMd5);
            // 更新下载列表数据
            saveDownload(mDownloadEntity);
            // 发送下载状态变更通知
            sendBroadcast("com.braritro.market.action.DOWNLOAD_SUCCESS", mDownloadId, downloadStatus);
            long length = new File(mDownloadEntity.getDownloadFilePath()).length();
            // Uses the file's actual length for both current and total, so DataManager sees the
            // file as complete.
            DataManager.getInstance().deliverDownload(mDownloadId, mDownloadEntity.getDownloadFilePath(), length, length);
            // 更新应用列表数据
            updatePackageStatus(mDownloadId, downloadStatus, null);
            CharSequence contentTitle = mContext.getString(R.string.download_notification_success_title, mDownloadTitle);
            CharSequence contentText = mContext.getString(R.string.download_state_success);
            CharSequence contentInfo = mDownloadEntity.getDownloadTotalSize();
            sendNotification(android.R.drawable.stat_sys_download_done, contentTitle, contentTitle, contentText, contentInfo, true, progress,
                    getDownloadManagerActivityIntent());
            // Must happen before install or validation, since their redownload choices call
            // startDownload for the same id.
            removeDownloadHandler(mDownloadId);
            // With auto-install the file is validated silently and installed; otherwise it is
            // validated with a dialog and left for the user to install.
            if (AppPrefs.autoInstallOnDownloaded()) {
                DownloadManager.this.installDownload(mDownloadId);
            } else {
                validateDownload(mDownloadId, true);
            }
        }

        /**
         * 显示通知
         *
         * @param smallIcon     通知图标
         * @param tickerText    状态栏滚动文字
         * @param contentTitle  通知标题
         * @param contentText   通知内容
         * @param infoText      通知栏右边文字
         * @param autoCancel    点击后是否自动关闭通知，否则为常驻通知
         * @param progress      进度
         * @param contentIntent PendingIntent
         */
        @SuppressWarnings("deprecation")
        public void sendNotification(int smallIcon, CharSequence tickerText, CharSequence contentTitle, CharSequence contentText, CharSequence infoText, boolean autoCancel, int progress, PendingIntent contentIntent) {
            mNotificationBuilder.setSmallIcon(smallIcon);

            // Empty ticker and title are skipped, leaving the builder's earlier values in place.
            if (!TextUtils.isEmpty(tickerText)) {
                mNotificationBuilder.setTicker(tickerText);
            }
            if (!TextUtils.isEmpty(contentTitle)) {
                mNotificationBuilder.setContentTitle(contentTitle);
            }
            mNotificationBuilder.setContentText(contentText);
            mNotificationBuilder.setContentInfo(infoText);
            mNotificationBuilder.setAutoCancel(autoCancel);  //点击后是否自动关闭通知
            // Progress notifications are ongoing and cannot be dismissed; final states are
            // dismissible and close when tapped.
            mNotificationBuilder.setOngoing(!autoCancel);  //进行中，是否正在进行
            // Progress 0 turns the bar indeterminate, which is why onStart passes 0 and onFailure
            // avoids it.
            mNotificationBuilder.setProgress(100, progress, progress == 0);  //进度条
            mNotificationBuilder.setContentIntent(contentIntent);

            Notification notification = mNotificationBuilder.build();
            // The row id is the notification id, so each download has one slot that later updates
            // and updateDownloadStatus replace; the row id must be set by saveDownload before the
            // first event.
            mNotificationManager.notify(mDownloadEntity.getRowId(), notification);
        }
    }
}
