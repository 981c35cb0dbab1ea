package com.braritro.market.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.braritro.market.R;
import com.braritro.market.app.AppHelper;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;

/**
 * Extends the xutils loader so each view decides whether its image loads now or waits for a tap.
 * The per-view state lives in view tags keyed by the ids below.
 */
public class BitmapUtils extends com.lidroid.xutils.BitmapUtils implements View.OnClickListener {
    public static final int EXTRA_URI = R.id.image_toggle_extra_uri;
    public static final int FORCE_DISPLAY = R.id.image_toggle_force_display;
    public static final int CLICK_LISTENER = R.id.image_toggle_listener;
    public static final int CALLBACK = R.id.image_toggle_display_callback;

    private final boolean memoryCacheAllowed;

    public BitmapUtils(Context mContext, String cachePath) {
        super(mContext, cachePath);

        // The shift turns bytes into megabytes. For example, a 128 MB heap gives 128, which
        // enables the memory cache; a 64 MB heap disables it.
        long max = Runtime.getRuntime().maxMemory() >> 20;
        memoryCacheAllowed = max > 64L;
        if (max > 64L) {
            configMemoryCacheEnabled(true);
        } else {
            configMemoryCacheEnabled(false);
        }
    }

    @Override
    public <T extends View> void display(T container, String uri, BitmapDisplayConfig config, BitmapLoadCallBack<T> callBack) {
        if (!TextUtils.isEmpty(uri)) {
            // Files from the app's own cache dir are shown without disk or memory caching
            if (uri.startsWith(AppHelper.getCacheDirPath())) {
                // These toggles change loader-wide state and stay in force for later calls, so the
                // other branch has to restore both caches to their configured state.
                configDiskCacheEnabled(false);
                configMemoryCacheEnabled(false);

                clearCache(uri);
            } else {
                configDiskCacheEnabled(true);
                configMemoryCacheEnabled(memoryCacheAllowed);
            }
        }

        int mode = AppHelper.getApplication().getImageLoadState();
        // Loads immediately when FORCE_DISPLAY is set, on Wi-Fi, or in mode 2. Mode 1 also allows
        // the listed icon views.
        boolean visibility = this.checkImageVisibility(container, mode);
        if (visibility) {
            // Puts back the view's own listener in case an earlier deferred pass replaced it with
            // this class.
            if (container.getTag(CLICK_LISTENER) != null) {
                container.setOnClickListener((View.OnClickListener) container.getTag(CLICK_LISTENER));
            }
            super.display(container, uri, config, callBack);
        } else {
            // Remember the image so a click can load it later
            container.setTag(EXTRA_URI, uri);
            // Only views that carry a CLICK_LISTENER tag get tap-to-load. Other deferred views
            // just keep the stored uri.
            if (container.getTag(CLICK_LISTENER) != null) {
                container.setOnClickListener(this);
            }
            container.setTag(CALLBACK, callBack);
            super.display(container, null, config, callBack);
        }
    }

    private boolean checkImageVisibility(View view, int mode) {
        if (view.getTag(FORCE_DISPLAY) != null || AppHelper.checkWifiState() || mode == 2) {
            return true;
        }

        if (mode == 1) {
            if (view.getId() == R.id.card_item_icon
                    || view.getId() == R.id.app_category_list_item_icon
                    || view.getId() == R.id.album_list_item_icon
                    || view.getId() == R.id.app_view_header_logo
                    || view.getId() == R.id.recommend_item_icon) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        String uri = v.getTag(EXTRA_URI).toString();
        v.setTag(EXTRA_URI, null);
        // FORCE_DISPLAY must be set before display() runs again, or the visibility check would
        // defer the image a second time.
        v.setTag(FORCE_DISPLAY, 1);
        v.setOnClickListener((View.OnClickListener) v.getTag(CLICK_LISTENER));

        display(v, uri, (BitmapLoadCallBack) v.getTag(CALLBACK));
    }

    /** A new file in the cache for a picture made from the key (an edited or cropped picture). */
    public static String generateTempPath(android.content.Context context, String key) {
        java.io.File dir = new java.io.File(context.getCacheDir(), "images");
        dir.mkdirs();
        return new java.io.File(dir, Integer.toHexString(key.hashCode()) + "_" + System.nanoTime() + ".jpg").getPath();
    }

    /** A new file in the cache for an edited picture, named from the key. */
    public static String getTempImagePath(android.content.Context context, String key) {
        return generateTempPath(context, key);
    }

    /** The cache file for a picture named by the key (a URI), e.g. the output of a crop. */
    public static String getCachePath(android.content.Context context, String key) {
        return generateTempPath(context, key);
    }

    /**
     * The path of a picture's file: a file URI's path, or a copy in the cache of the content that
     * the URI gives; null when it can't be read.
     */
    public static String getFilePath(android.content.Context context, android.net.Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) return uri.getPath();
        String path = generateTempPath(context, uri.toString());
        try (java.io.InputStream in = context.getContentResolver().openInputStream(uri);
             java.io.OutputStream out = new java.io.FileOutputStream(path)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return path;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** Writes the picture to the file as a JPEG (quality 90), creating its folder; true when written. */
    public static boolean saveBitmap(java.io.File file, android.graphics.Bitmap bitmap, boolean recycle) {
        if (bitmap == null) return false;
        java.io.File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            return bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        } catch (java.io.IOException e) {
            return false;
        } finally {
            if (recycle) bitmap.recycle();
        }
    }

    /** The icon of the installed app packageName, drawn into a picture (null when it isn't installed). */
    public static android.graphics.Bitmap loadBitmap(android.content.Context context, String packageName) {
        try {
            android.graphics.drawable.Drawable icon = context.getPackageManager().getApplicationIcon(packageName);
            int width = Math.max(icon.getIntrinsicWidth(), 1), height = Math.max(icon.getIntrinsicHeight(), 1);
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
            android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
            icon.setBounds(0, 0, width, height);
            icon.draw(canvas);
            return bitmap;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Where a picture of this address (or name) is kept in the app's cache. */
    public static String getFilePath(android.content.Context context, String url) {
        return new java.io.File(new java.io.File(context.getCacheDir(), "images"), StringUtils.getMd5(url) + ".jpg").getPath();
    }

    /** The file that a content uri stands for, copied into the cache (null when it can't be read). */
    public static String getPathFromUri(android.content.Context context, android.net.Uri uri) {
        return getFilePath(context, uri);
    }

    /** A blurred copy of the picture: scaled down to an eighth with filtering, and back up. */
    public static android.graphics.Bitmap blur(android.content.Context context, android.graphics.Bitmap source) {
        int w = Math.max(1, source.getWidth() / 8);
        int h = Math.max(1, source.getHeight() / 8);
        android.graphics.Bitmap small = android.graphics.Bitmap.createScaledBitmap(source, w, h, true);
        return android.graphics.Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }
}
