/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: loads an image (an
 * http(s) URL or a local file path) on a background thread into a view, with a memory cache and
 * a disk cache under the given folder (entries older than the expiry are fetched again).
 * Loading can be paused while a list is dragged.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves each display call in one of three ways. It answers from a memory cache of at most 8 MB,
 * shared by every instance. Otherwise a three-thread pool reads the disk file named from the uri's
 * hash and length if it is within the expiry, or fetches the image, and then posts the result to
 * the main thread. That pool thread blocks while pause() is in effect and until resume().
 */
public class BitmapUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "BitmapUtils");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private final Context mContext;
    private final File mCacheDir;
    private final BitmapDisplayConfig mDefaultConfig = new BitmapDisplayConfig();
    /** The uri each view waits for, so a recycled view shows only its latest image. */
    private final Map<View, String> mPending = new WeakHashMap<>();
    private final Object mPauseLock = new Object();
    private boolean mPaused;
    private boolean mMemoryCacheEnabled = true;
    private boolean mDiskCacheEnabled = true;
    private long mCacheExpiry = Long.MAX_VALUE;

    public BitmapUtils(Context context, String diskCachePath) {
        mContext = context.getApplicationContext();
        mCacheDir = new File(diskCachePath, "xBitmapCache");
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        mDefaultConfig.setLoadingDrawable(mContext.getResources().getDrawable(resId, null));
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        mDefaultConfig.setLoadFailedDrawable(mContext.getResources().getDrawable(resId, null));
        return this;
    }

    public BitmapUtils configDefaultCacheExpiry(long expiry) {
        mCacheExpiry = expiry;
        return this;
    }

    public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
        mMemoryCacheEnabled = enabled;
        return this;
    }

    public BitmapUtils configDiskCacheEnabled(boolean enabled) {
        mDiskCacheEnabled = enabled;
        return this;
    }

    public void clearCache(String uri) {
        if (uri == null) return;
        MEMORY.remove(uri);
        cacheFile(uri).delete();
    }

    public void clearDiskCache() {
        File[] files = mCacheDir.listFiles();
        if (files != null) for (File f : files) f.delete();
    }

    public void pause() {
        synchronized (mPauseLock) {
            mPaused = true;
        }
    }

    public void resume() {
        synchronized (mPauseLock) {
            mPaused = false;
            mPauseLock.notifyAll();
        }
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null, null);
    }

    public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
        display(container, uri, null, callBack);
    }

    public <T extends View> void display(final T container, final String uri, BitmapDisplayConfig config, final BitmapLoadCallBack<T> callBack) {
        final BitmapDisplayConfig cfg = config == null ? mDefaultConfig : config;
        final BitmapLoadCallBack<T> cb = callBack != null ? callBack : new DefaultCallBack<T>();
        mPending.put(container, uri);
        cb.onLoadStarted(container, uri, cfg);
        if (uri == null || uri.isEmpty()) {
            // Nothing to load: the view keeps the loading image.
            return;
        }
        Bitmap cached = mMemoryCacheEnabled ? MEMORY.get(uri) : null;
        if (cached != null) {
            cb.onLoadCompleted(container, uri, cached, cfg, BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        final boolean memory = mMemoryCacheEnabled;
        final boolean disk = mDiskCacheEnabled;
        EXECUTOR.execute(() -> {
            waitWhilePaused();
            BitmapLoadFrom from = BitmapLoadFrom.URI;
            Bitmap bitmap = null;
            try {
                File cache = cacheFile(uri);
                if (disk && cache.exists() && System.currentTimeMillis() - cache.lastModified() < mCacheExpiry) {
                    bitmap = BitmapFactory.decodeFile(cache.getPath());
                    from = BitmapLoadFrom.DISK_CACHE;
                }
                if (bitmap == null) bitmap = fetch(uri, disk ? cache : null);
            } catch (Exception e) {
                bitmap = null;
            }
            final Bitmap result = bitmap;
            final BitmapLoadFrom source = from;
            if (result != null && memory) MEMORY.put(uri, result);
            MAIN.post(() -> {
                // Drops the result when the view has since been given another uri, so a recycled
                // list item never shows a stale image. For example, if a view asks for A and then
                // B, A's late result finds B pending and is ignored.
                if (!uri.equals(mPending.get(container))) return;
                mPending.remove(container);
                if (result != null) cb.onLoadCompleted(container, uri, result, cfg, source);
                else cb.onLoadFailed(container, uri, cfg.getLoadFailedDrawable());
            });
        });
    }

    private Bitmap fetch(String uri, File cache) throws Exception {
        if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
            return BitmapFactory.decodeFile(uri.startsWith("file://") ? uri.substring(7) : uri);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try (InputStream in = conn.getInputStream()) {
            byte[] bytes = in.readAllBytes();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null && cache != null) {
                mCacheDir.mkdirs();
                try (FileOutputStream out = new FileOutputStream(cache)) {
                    out.write(bytes);
                }
            }
            return bitmap;
        } finally {
            conn.disconnect();
        }
    }

    private void waitWhilePaused() {
        synchronized (mPauseLock) {
            while (mPaused) {
                try {
                    mPauseLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private File cacheFile(String uri) {
        return new File(mCacheDir, Integer.toHexString(uri.hashCode()) + "_" + uri.length());
    }

    /** Shows the bitmap, or the failed image, in an ImageView. */
    private static class DefaultCallBack<T extends View> extends BitmapLoadCallBack<T> {
        @Override
        public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
            if (container instanceof ImageView) ((ImageView) container).setImageBitmap(bitmap);
        }

        @Override
        public void onLoadFailed(T container, String uri, Drawable drawable) {
            if (container instanceof ImageView && drawable != null) ((ImageView) container).setImageDrawable(drawable);
        }
    }
}
