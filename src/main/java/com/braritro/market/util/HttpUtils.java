package com.braritro.market.util;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.braritro.market.R;
import com.braritro.market.app.AppApplication;
import com.braritro.market.app.AppHelper;
import com.braritro.market.app.AppPrefs;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The market API client: a path such as "/apk/getApkList" is resolved against the API base URL
 * (the system property market.api.base, else the market's own host), and every request carries
 * the user agent, the device client and the login. Also hands web downloads to the system
 * download manager and opens links in other apps.
 */
public class HttpUtils extends com.lidroid.xutils.HttpUtils {

    public static final String API_BASE_PROPERTY = "market.api.base";
    public static final String SIGN_IN_BASE_PROPERTY = "market.signin.base";
    private static final String DEFAULT_API_BASE = "https://www.appmarket.example/api";

    /** Web downloads by system download id: url, file name, mime type. */
    private static final Map<Long, String[]> sDownloads = new HashMap<>();

    public static String getApiBase() {
        String base = System.getProperty(API_BASE_PROPERTY);
        return base == null || base.isEmpty() ? DEFAULT_API_BASE : base;
    }

    /** An outside sign-in page (QQ, Weibo), on the host that this setting names when it is set. */
    public static String getSignInUrl(String url) {
        String base = System.getProperty(SIGN_IN_BASE_PROPERTY);
        if (base == null || base.isEmpty()) return url;
        Uri uri = Uri.parse(url);
        String query = uri.getEncodedQuery();
        return base + uri.getPath() + (query == null ? "" : "?" + query);
    }

    public static String getUrl(String path) {
        return path.startsWith("http://") || path.startsWith("https://") ? path : getApiBase() + path;
    }

    private static RequestParams withHeaders(RequestParams params) {
        RequestParams p = params == null ? new RequestParams() : params;
        AppApplication app = AppHelper.getApplication();
        if (app != null) {
            p.addHeader("User-Agent", app.getHttpUserAgent());
            p.addHeader("X-Client-Id", "" + app.getClientId());
            p.addHeader("X-Client-Secret", app.getClientSecret());
            if (app.getLoginState()) {
                p.addHeader("X-Uid", "" + app.getLoginUid());
                p.addHeader("X-Auth", app.getLoginAuth());
            }
        }
        return p;
    }

    @Override
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        return super.send(method, getUrl(url), withHeaders(params), callBack);
    }

    @Override
    public HttpHandler<File> download(HttpRequest.HttpMethod method, String url, String target, RequestParams params,
                                      boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
        return super.download(method, getUrl(url), target, withHeaders(params), autoResume, autoRename, callBack);
    }

    /**
     * Hands a web download to the system download manager, over Wi-Fi only while data downloads
     * are disallowed. Returns its id.
     */
    public long download(Context context, String url, String filename, String mimetype) {
        AppHelper.getApplication().registerDownloadReceiver();
        boolean wifiOnly = AppPrefs.getBoolean("webview_disallow_data_download", false);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimetype);
        request.setTitle(filename);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        if (wifiOnly) request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        long id = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        sDownloads.put(id, new String[]{url, filename, mimetype});
        if (wifiOnly && !AppHelper.checkWifiState()) {
            Toast.makeText(context, R.string.msg_download_wait_wifi, Toast.LENGTH_SHORT).show();
        }
        return id;
    }

    /** Submits a pending web download again under the current network setting; 0 if unknown. */
    public long download(Context context, long downloadId) {
        String[] d = sDownloads.remove(downloadId);
        if (d == null) return 0;
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).remove(downloadId);
        return download(context, d[0], d[1], d[2]);
    }

    /** Opens a finished web download with the app that handles its type. */
    public static void openDownloadedFile(Context context, long downloadId) {
        String[] d = sDownloads.remove(downloadId);
        if (d == null) return;
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = manager.getUriForDownloadedFile(downloadId);
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, d[2])
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startIntent(context, intent);
        }
    }

    public static void startExternalIntent(Context context, String url) {
        startIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens an app's page in another market: its market link, else the web page. */
    public static void startExternalMarketByName(Context context, String url, String marketName, String packageName) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (market.resolveActivity(context.getPackageManager()) != null) {
            startIntent(context, market);
        } else {
            startExternalIntent(context, url);
        }
    }

    private static void startIntent(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.msg_no_app_to_open, Toast.LENGTH_SHORT).show();
        }
    }
}
