/*
 * Holds one download record in the shared key-value base and moves it between three forms: an app
 * package entity, a database row, and ContentValues for writing back. When built from an
 * ApkEntity, directly or through an Intent extra, it takes the id from the package name, builds a
 * file name from the title or package name plus the version, and places the file under the
 * configured download directory. The chained put methods return this, so several fields can be set
 * in one expression. The progress, size and state getters turn the stored numbers into display
 * text or HttpHandler states.
 */
package com.braritro.market.entity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.braritro.market.app.AppPrefs;
import com.braritro.market.util.FileUtils;
import com.lidroid.xutils.http.HttpHandler;

public class DownloadEntity extends BaseEntity {

    /**
     * Type tags stored under the type key; fromApkEntity sets TYPE_APK, and this class assigns
     * neither of the other two.
     */
    public static final String TYPE_APK = "apk";
    public static final String TYPE_IMG = "img";
    public static final String TYPE_URL = "url";

    public DownloadEntity() {
        super();
    }

    public DownloadEntity(Intent intent) {
        this();

        // The intent must carry an entityType extra; any value other than the ApkEntity simple
        // name leaves every field unset.
        String entityType = intent.getStringExtra("entityType");
        if (entityType.equals(ApkEntity.class.getSimpleName())) {
            fromApkEntity(new ApkEntity(intent.getSerializableExtra("data")));
        }
    }

    public DownloadEntity(ApkEntity entity) {
        this();

        fromApkEntity(entity);
    }

    /**
     * Reads each column by name, so the query must select every one of these columns, rowid
     * included.
     */
    public DownloadEntity(Cursor cursor) {
        this();

        // The column is rowid but the stored key is rowId, which getRowId reads; toContentValues
        // leaves it out, so it is never written back as a column.
        putRowId(cursor.getInt(cursor.getColumnIndex("rowid")));
        putId(cursor.getString(cursor.getColumnIndex("id")));
        putType(cursor.getString(cursor.getColumnIndex("type")));
        putTitle(cursor.getString(cursor.getColumnIndex("title")));
        putLogo(cursor.getString(cursor.getColumnIndex("logo")));
        putVersion(cursor.getInt(cursor.getColumnIndex("version")));
        putDescription(cursor.getString(cursor.getColumnIndex("description")));
        putRequestLength(cursor.getLong(cursor.getColumnIndex("requestLength")));
        putRequestMd5(cursor.getString(cursor.getColumnIndex("requestMd5")));
        putDownloadUrl(cursor.getString(cursor.getColumnIndex("downloadUrl")));
        putDownloadFileName(cursor.getString(cursor.getColumnIndex("downloadFileName")));
        putDownloadFilePath(cursor.getString(cursor.getColumnIndex("downloadFilePath")));
        putDownloadStatus(cursor.getInt(cursor.getColumnIndex("downloadStatus")));
        putDownloadTotalLength(cursor.getLong(cursor.getColumnIndex("downloadTotalLength")));
        putDownloadCurrentLength(cursor.getLong(cursor.getColumnIndex("downloadCurrentLength")));
        putDownloadProgress(cursor.getInt(cursor.getColumnIndex("downloadProgress")));
        putDownloadSpeed(cursor.getString(cursor.getColumnIndex("downloadSpeed")));
        putDownloadMd5(cursor.getString(cursor.getColumnIndex("downloadMd5")));
        putLastDownloadTime(cursor.getLong(cursor.getColumnIndex("lastDownloadTime")));
    }

    private void fromApkEntity(ApkEntity apk) {
        // The package name serves as the record id, so two downloads of the same package share one
        // id.
        putId(apk.getApkName());
        putType(TYPE_APK);

        putTitle(apk.getShortTitle());
        putLogo(apk.getLogo());
        // The version code is stored as version and the version name as description, and
        // toContentValues later writes both to those columns.
        putVersion(apk.getApkVersionCode());
        putDescription(apk.getApkVersionName());
        putRequestLength(apk.getApkLength());
        putRequestMd5(apk.getApkMd5());
        // The download url field holds the numeric apk id as text; for example, id 1234 becomes
        // "1234".
        putDownloadUrl(apk.getId() + "");

        String downloadFileName;
        // With the setting on, letters, digits and dots of any script are kept and every other
        // character becomes a hyphen; title "My App", version "1.2" and code 12 give
        // My-App-1.2-12.apk.
        if (AppPrefs.downloadFileNameCnEnabled()) {
            downloadFileName = (apk.getTitle() + "-" + apk.getApkVersionName()).replaceAll("[^\\p{L}\\p{N}\\.]", "-") + "-" + apk.getApkVersionCode() + ".apk";
        } else {
            // Otherwise the package name, version name and code are joined, and characters other
            // than word characters, dots and the pipe are replaced; com.example, 1.0 and 3 give
            // com.example-1.0-3.apk.
            downloadFileName = (apk.getApkName() + "-" + apk.getApkVersionName() + "-" + apk.getApkVersionCode()).replaceAll("[^\\w|\\.]", "-") + ".apk";
        }
        putDownloadFileName(downloadFileName);
        putDownloadFilePath(
                getDownloadFilePath(downloadFileName)
        );
    }

    /**
     * Trims the configured directory and adds a trailing slash only when one is missing, so both
     * "dir" and "dir/" give dir/name.apk.
     */
    public String getDownloadFilePath(String downloadFileName) {
        String downloadDir = AppPrefs.getDownloadDir().trim();
        if (!downloadDir.endsWith("/")) {
            downloadDir += "/";
        }
        return downloadDir + downloadFileName;
    }

    public int getRowId() {
        return getInt("rowId");
    }

    public String getId() {
        return getString("id", "");
    }

    public String getType() {
        return getString("type", "");
    }

    public String getTitle() {
        return getString("title", "");
    }

    public String getLogo() {
        return getString("logo", "");
    }

    public long getVersion() {
        return getLong("version");
    }

    public String getDescription() {
        return getString("description", "");
    }

    public long getRequestLength() {
        return getLong("requestLength");
    }

    public String getRequestMd5() {
        return getString("requestMd5", "");
    }

    public String getDownloadUrl() {
        return getString("downloadUrl", "");
    }

    public String getDownloadFileName() {
        return getString("downloadFileName", "");
    }

    public String getDownloadFilePath() {
        return getString("downloadFilePath", "");
    }

    public HttpHandler.State getDownloadState() {
        // Stored codes above 5 map to WAITING, and lower codes go through State.valueOf, which
        // pairs with putDownloadState storing state.value().
        return this.getDownloadStatus() > 5 ?
                HttpHandler.State.WAITING : HttpHandler.State.valueOf(this.getDownloadStatus());
    }

    public int getDownloadStatus() {
        return getInt("downloadStatus");
    }

    public long getDownloadTotalLength() {
        return getLong("downloadTotalLength");
    }

    public long getDownloadCurrentLength() {
        return getLong("downloadCurrentLength");
    }

    public String getDownloadSpeed() {
        return getString("downloadSpeed", "");
    }

    public String getDownloadMd5() {
        return getString("downloadMd5", "");
    }

    public int getDownloadProgress() {
        return getInt("downloadProgress");
    }

    public String getDownloadTotalSize() {
        return FileUtils.getFileFormatSize(getDownloadTotalLength());
    }

    public String getDownloadCurrentSize() {
        return FileUtils.getFileFormatSize(getDownloadCurrentLength());
    }

    /**
     * Computed from the stored lengths rather than the progress field; a zero total gives 0, and 1
     * of 3 bytes gives 33 because the cast truncates.
     */
    public int getDownloadProgressValue() {
        long totalLength = getDownloadTotalLength();
        return totalLength == 0 ? 0 : (int) (((double) getDownloadCurrentLength() / totalLength) * 100);
    }

    /**
     * Formats the stored progress field, not the value computed from the lengths; 40 becomes
     * "40%".
     */
    public String getDownloadProgressText() {
        return getDownloadProgress() + "%";
    }

    public long getLastDownloadTime() {
        return getLong("lastDownloadTime");
    }

    public DownloadEntity putRowId(int rowId) {
        putInt("rowId", rowId);
        return this;
    }

    public DownloadEntity putId(String id) {
        putString("id", id);
        return this;
    }

    public DownloadEntity putType(String type) {
        putString("type", type);
        return this;
    }

    public DownloadEntity putTitle(String title) {
        putString("title", title);
        return this;
    }

    public DownloadEntity putLogo(String logoUrl) {
        putString("logo", logoUrl);
        return this;
    }

    public DownloadEntity putVersion(long version) {
        putLong("version", version);
        return this;
    }

    public DownloadEntity putDescription(String description) {
        putString("description", description);
        return this;
    }

    public DownloadEntity putRequestLength(long length) {
        putLong("requestLength", length);
        return this;
    }

    public DownloadEntity putRequestMd5(String md5) {
        putString("requestMd5", md5);
        return this;
    }

    public DownloadEntity putDownloadUrl(String downloadUrl) {
        putString("downloadUrl", downloadUrl);
        return this;
    }

    public DownloadEntity putDownloadFileName(String fileName) {
        putString("downloadFileName", fileName);
        return this;
    }

    public DownloadEntity putDownloadFilePath(String filePath) {
        putString("downloadFilePath", filePath);
        return this;
    }

    /**
     * Stores the state as its int value so it can go into the database column and come back
     * through getDownloadState.
     */
    public DownloadEntity putDownloadState(HttpHandler.State state) {
        return putDownloadStatus(state.value());
    }

    public DownloadEntity putDownloadStatus(int status) {
        putInt("downloadStatus", status);
        return this;
    }

    public DownloadEntity putDownloadTotalLength(long length) {
        putLong("downloadTotalLength", length);
        return this;
    }

    public DownloadEntity putDownloadCurrentLength(long length) {
        putLong("downloadCurrentLength", length);
        return this;
    }

    public DownloadEntity putDownloadProgress(int progress) {
        putInt("downloadProgress", progress);
        return this;
    }

    public DownloadEntity putDownloadSpeed(String speed) {
        putString("downloadSpeed", speed);
        return this;
    }

    public DownloadEntity putDownloadMd5(String md5) {
        putString("downloadMd5", md5);
        return this;
    }

    public DownloadEntity putLastDownloadTime(long ms) {
        putLong("lastDownloadTime", ms);
        return this;
    }

    /**
     * Writes every persisted field except rowId under the same column names the Cursor constructor
     * reads; string fields go through getters that pass an empty-string fallback.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", getId());
        values.put("type", getType());
        values.put("title", getTitle());
        values.put("logo", getLogo());
        values.put("version", getVersion());
        values.put("description", getDescription());
        values.put("requestLength", getRequestLength());
        values.put("requestMd5", getRequestMd5());
        values.put("downloadUrl", getDownloadUrl());
        values.put("downloadFileName", getDownloadFileName());
        values.put("downloadFilePath", getDownloadFilePath());
        values.put("downloadStatus", getDownloadStatus());
        values.put("downloadTotalLength", getDownloadTotalLength());
        values.put("downloadCurrentLength", getDownloadCurrentLength());
        values.put("downloadProgress", getDownloadProgress());
        values.put("downloadSpeed", getDownloadSpeed());
        values.put("downloadMd5", getDownloadMd5());
        values.put("lastDownloadTime", getLastDownloadTime());
        return values;
    }

}
