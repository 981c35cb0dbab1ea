package com.tencent.ugc;

import android.graphics.Bitmap;

/** Stand-in for the Tencent UGC SDK's video constants (not served by any registry): a video's info and a generation's result. */
public class TXVideoEditConstants {
    public static final int VIDEO_COMPRESSED_360P = 0;
    public static final int VIDEO_COMPRESSED_480P = 1;
    public static final int VIDEO_COMPRESSED_540P = 2;
    public static final int VIDEO_COMPRESSED_720P = 3;

    /** A video file: duration in milliseconds, size in bytes, frame size, bitrate in kbps. */
    public static class TXVideoInfo {
        public long duration;
        public long fileSize;
        public int width;
        public int height;
        public int bitrate;
        public float fps;
        public Bitmap coverImage;
    }

    /** 0 when the video was made, else an error with its message. */
    public static class TXGenerateResult {
        public int retCode;
        public String descMsg;
    }
}
