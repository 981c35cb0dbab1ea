package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;

/**
 * Stand-in for the Tencent UGC SDK's video info reader (not served by any registry): the info and
 * frames of a video file, read with Android's MediaMetadataRetriever.
 */
public class TXVideoInfoReader {
    private static TXVideoInfoReader instance;

    public static synchronized TXVideoInfoReader getInstance(Context context) {
        if (instance == null) instance = new TXVideoInfoReader();
        return instance;
    }

    /** The video's info, or null when the file is missing. */
    public TXVideoEditConstants.TXVideoInfo getVideoFileInfo(String path) {
        File file = new File(path);
        if (!file.isFile()) return null;
        TXVideoEditConstants.TXVideoInfo info = new TXVideoEditConstants.TXVideoInfo();
        info.fileSize = file.length();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            info.duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            info.width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info.bitrate = (int) (parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)) / 1000);
        } catch (RuntimeException e) {
            // A file without readable metadata keeps its size only.
        } finally {
            release(retriever);
        }
        return info;
    }

    /** The frame at timeMs (a blank picture when none can be read). */
    public Bitmap getSampleImage(long timeMs, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime(timeMs * 1000);
            if (frame != null) return frame;
        } catch (RuntimeException e) {
            // Falls back to a blank picture.
        } finally {
            release(retriever);
        }
        return Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            // Nothing to release.
        }
    }
}
