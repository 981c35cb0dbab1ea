package com.tencent.qcloud.ugckit.module.picker.data;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * Stand-in for the Tencent UGC kit's media loader (the kit is not served by any registry): the
 * videos of the device's media store, oldest first, each with its file, name, duration and URI.
 */
public class PickerManagerKit {
    private static PickerManagerKit sInstance;
    private final Context context;

    private PickerManagerKit(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PickerManagerKit getInstance(Context context) {
        if (sInstance == null || sInstance.context != context.getApplicationContext()) sInstance = new PickerManagerKit(context);
        return sInstance;
    }

    public ArrayList<TCVideoFileInfo> getAllVideo() {
        ArrayList<TCVideoFileInfo> videos = new ArrayList<>();
        String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Video.Media.DATE_ADDED + " ASC")) {
            if (cursor == null) return videos;
            while (cursor.moveToNext()) {
                TCVideoFileInfo info = new TCVideoFileInfo(cursor.getString(1), cursor.getString(2), cursor.getLong(3));
                info.setFileUri(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
                info.setFileType(TCVideoFileInfo.FILE_TYPE_VIDEO);
                videos.add(info);
            }
        } catch (RuntimeException e) {
            // Without access to the media store there are no videos to pick.
        }
        return videos;
    }
}
