package com.braritro.market.util;

import android.content.Context;
import android.text.TextUtils;

import com.braritro.market.network.HttpClientFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;

/** Pictures fetched and kept on the device. */
public class PhotoUtils {
    /** The shortest side (px) that a wallpaper must have: 720P. */
    private static final int WALLPAPER_MIN_SIDE = 720;

    /** Whether a picture of this size ("widthxheight") is large enough for a wallpaper. */
    public static boolean isWallpaperSize(String size) {
        if (TextUtils.isEmpty(size) || !size.contains("x")) return false;
        try {
            String[] sides = size.split("x");
            return Math.min(Integer.parseInt(sides[0].trim()), Integer.parseInt(sides[1].trim())) >= WALLPAPER_MIN_SIDE;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Downloads the picture at url into the file at path; answers the file. */
    public static Observable<File> download(final String url, final String path) {
        return Observable.fromCallable(() -> {
            File file = new File(path);
            file.getParentFile().mkdirs();
            Request request = new Request.Builder().url(url).build();
            try (Response response = HttpClientFactory.getInstance().getCoolMarketHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) throw new IOException("图片下载失败");
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                } catch (IOException e) {
                    file.delete();
                    throw e;
                }
            }
            return file;
        });
    }

    /**
     * The picture at url as a file at path: a local picture is used as it is, a remote one is
     * downloaded unless overwrite is false and the file is there already.
     */
    public static Observable<File> saveImageObservable(Context context, String url, String path, boolean overwrite) {
        if (url != null && !url.startsWith("http")) {
            return Observable.just(new File(url.startsWith("file://") ? url.substring(7) : url));
        }
        File file = new File(path);
        if (!overwrite && file.exists()) return Observable.just(file);
        return download(url, path);
    }

    /** The whole web page (contentHeight in CSS pixels) drawn into one JPEG in the cache; answers the file. */
    public static File saveSnapShot(Context context, android.webkit.WebView webView, int contentHeight) {
        return saveSnapShot(context, webView, contentHeight, android.graphics.Bitmap.Config.ARGB_8888, 90);
    }

    /** Like saveSnapShot, a smaller file: 16-bit colours, more compressed. */
    public static File saveLessSizeSnapShot(Context context, android.webkit.WebView webView, int contentHeight) {
        return saveSnapShot(context, webView, contentHeight, android.graphics.Bitmap.Config.RGB_565, 70);
    }

    private static File saveSnapShot(Context context, android.webkit.WebView webView, int contentHeight,
                                     android.graphics.Bitmap.Config config, int quality) {
        int width = Math.max(webView.getWidth(), 1);
        int height = Math.max(webView.getHeight(),
                Math.round(contentHeight * webView.getResources().getDisplayMetrics().density));
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, Math.max(height, 1), config);
        webView.draw(new android.graphics.Canvas(bitmap));
        File file = new File(context.getCacheDir(), "web_snapshot_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream output = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, quality, output);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            bitmap.recycle();
        }
        return file;
    }

    /** Downloads the picture at url and copies it into the gallery (savePicture). */
    public static void savePhoto(String url) {
        Context context = com.braritro.market.ThemeManager.getAppContext();
        File file = new File(context.getCacheDir(), "save/" + android.net.Uri.parse(url).getLastPathSegment());
        download(url, file.getPath()).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(saved -> savePicture(context, saved),
                        error -> com.braritro.market.widget.ToastUtils.showError(context, error));
    }

    /** Copies the picture into the gallery (Pictures/<app>) and has the media scanner list it; a toast tells. */
    public static File savePicture(Context context, File picture) {
        File dir = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "market");
        File target = new File(dir, picture.getName());
        try (java.io.InputStream input = new java.io.FileInputStream(picture)) {
            dir.mkdirs();
            try (OutputStream output = new FileOutputStream(target)) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = input.read(buffer)) > 0) output.write(buffer, 0, read);
            }
            UrlUtils.scanMedia(context, target);
            com.braritro.market.widget.ToastUtils.show(context, "已保存到相册");
            return target;
        } catch (IOException e) {
            com.braritro.market.widget.ToastUtils.showError(context, e);
            return null;
        }
    }
}
