package com.tencent.qcloud.ugckit.module.upload;

/** Stand-in for the Tencent UGC kit's publish types (not served by any registry). */
public class TXUGCPublishTypeDef {

    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }

    /** What to upload: the video and its cover, with the upload signature the server issued. */
    public static class TXPublishParam {
        public String signature;
        public String videoPath;
        public String coverPath;
        public String fileName;
    }

    /** 0 with the video's and cover's addresses, else an error with its message. */
    public static class TXPublishResult {
        public int retCode;
        public String descMsg;
        public String videoId;
        public String videoURL;
        public String coverURL;
    }
}
