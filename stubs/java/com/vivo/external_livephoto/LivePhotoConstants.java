/*
 * Stand-in for the vivo live photo SDK (no registry serves it): the file suffixes and MIME types
 * of a live photo's picture and video.
 */
package com.vivo.external_livephoto;

public final class LivePhotoConstants {
    private LivePhotoConstants() {
    }

    public enum Suffix {
        JPEG(".jpg"),
        MP4(".mp4");

        private final String mValue;

        Suffix(String value) {
            mValue = value;
        }

        public String value() {
            return mValue;
        }
    }

    public enum Mime {
        JPEG("image/jpeg"),
        MP4("video/mp4");

        private final String mValue;

        Mime(String value) {
            mValue = value;
        }

        public String value() {
            return mValue;
        }
    }
}
