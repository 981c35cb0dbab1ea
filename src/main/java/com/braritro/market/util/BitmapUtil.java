package com.braritro.market.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.braritro.market.model.ImageUrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rx.Observable;

/** Pictures of the composers: sizes, app icons, local copies and compressed copies for upload. */
public class BitmapUtil {
    /** The longest side of a compressed picture. */
    private static final int MAX_SIDE = 2048;

    /** The path of a local url (file://...) or the path itself. */
    private static String localPath(String uri) {
        return uri != null && uri.startsWith("file://") ? Uri.parse(uri).getPath() : uri;
    }

    /** "widthxheight" of a local picture, or null when it can't be read. */
    public static String getImageSize(Context context, String uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localPath(uri), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        return options.outWidth + "x" + options.outHeight;
    }

    /** The launcher icon of an installed app, or null when it isn't installed. */
    public static Bitmap getIconBitmap(Context context, String packageName) {
        try {
            Drawable drawable = context.getPackageManager().getApplicationIcon(packageName);
            if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
            int w = Math.max(drawable.getIntrinsicWidth(), 1), h = Math.max(drawable.getIntrinsicHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
            return bitmap;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Writes the bitmap as PNG into file; recycle frees the bitmap after. */
    public static boolean saveBitmapToFile(File file, Bitmap bitmap, boolean recycle) {
        if (bitmap == null) return false;
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (recycle) bitmap.recycle();
        }
    }

    /** A file in the app's cache for the picture named name (a url or a package name). */
    public static String generateFileOutputPath(Context context, String name) {
        File dir = new File(context.getCacheDir(), "image");
        dir.mkdirs();
        return new File(dir, StringUtils.toMd5(String.valueOf(name)) + ".png").getPath();
    }

    /** The local path of a picked picture; content uris are copied into the cache first. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        File file = new File(context.getCacheDir(), "picked/" + StringUtils.toMd5(uri.toString()));
        file.getParentFile().mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return file.getPath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /**
     * A JPEG copy of the picture whose longest side is at most MAX_SIDE / sampleScale, for upload;
     * answers the ImageUrl of the source and the copy.
     */
    public static Observable<ImageUrl> compressImage(final Context context, final String uri, final int sampleScale) {
        return Observable.fromCallable(() -> {
            String path = localPath(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0) throw new IOException("无法读取图片");
            int max = MAX_SIDE / Math.max(sampleScale, 1);
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > max) options.inSampleSize *= 2;
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) throw new IOException("无法读取图片");
            File out = new File(context.getCacheDir(), "compressed/" + StringUtils.toMd5(path) + ".jpg");
            out.getParentFile().mkdirs();
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            } finally {
                bitmap.recycle();
            }
            return ImageUrl.create(uri, out.getPath());
        });
    }
}
