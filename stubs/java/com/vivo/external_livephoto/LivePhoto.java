/*
 * Stand-in for the vivo live photo SDK (no registry serves it): a live photo as its picture's and
 * its video's paths.
 */
package com.vivo.external_livephoto;

public class LivePhoto {
    private String mImagePath;
    private String mVideoPath;

    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public void setVideoPath(String videoPath) {
        mVideoPath = videoPath;
    }

    @Override
    public String toString() {
        return "LivePhoto{image=" + mImagePath + ", video=" + mVideoPath + "}";
    }
}
