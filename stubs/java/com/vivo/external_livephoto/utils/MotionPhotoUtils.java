/*
 * Stand-in for the vivo live photo SDK's helpers (no registry serves it): a picture's live photo
 * key from MediaStore (the vivo gallery's live_photo column), stream copies and quiet closes, and
 * the device's product code with the live photo switch (SUPPORT: 1 on, 2 off, 0 by product).
 */
package com.vivo.external_livephoto.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class MotionPhotoUtils {
    private static final String TAG = "MotionPhotoUtils";

    public static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);
    public static final String PRODUCT = Build.PRODUCT;
    public static final int SUPPORT = 0;

    private MotionPhotoUtils() {
    }

    /** A MediaStore row of a live photo's picture or video. */
    public static class MediaInfo {
        public long _id;
        public String _data;
        public String live_photo;
        public String owner_package_name;
    }

    /** The picture's row at uri with its live photo key (null when MediaStore has no such row). */
    public static MediaInfo queryImageLiveInfo(Context context, Uri uri) {
        String[] projection = {"_id", "_data", "live_photo", "owner_package_name"};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) return null;
            MediaInfo info = new MediaInfo();
            info._id = cursor.getLong(0);
            info._data = cursor.getString(1);
            info.live_photo = cursor.getString(2);
            info.owner_package_name = cursor.getString(3);
            return info;
        } catch (RuntimeException e) {
            Log.w(TAG, "queryImageLiveInfo " + uri + ": " + e);
            return null;
        } finally {
            closeSilently(cursor);
        }
    }

    /** Copies the first length bytes of in to out. */
    public static void copyStream(InputStream in, OutputStream out, long length) throws IOException {
        byte[] buffer = new byte[8192];
        long left = length;
        while (left > 0) {
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
            if (read < 0) break;
            out.write(buffer, 0, read);
            left -= read;
        }
        out.flush();
    }

    public static void closeSilently(AutoCloseable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception e) {
            // Nothing more to do with it.
        }
    }
}
