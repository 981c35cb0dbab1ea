/*
 * Fields stay fixed after construction, and they describe how one picture is uploaded: what to
 * send, where it goes and what kind of upload it is. Both create overloads reach the private
 * constructor. ImageUrlToImageUploadOption turns a list of paths into options that share one
 * folder, one type and one extras Bundle. transformList calls it with the type "FEED" and no
 * extras.
 */
package com.braritro.market.model;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * One picture to upload: its local path (or file:// url), the folder it goes to on the server,
 * the kind of upload, and extras (HDR sign, the video of a live photo).
 */
public class ImageUploadOption {
    private final String path;
    private final String uploadDir;
    private final String uploadType;
    private final Bundle extras;
    private final int hdrSign;
    private final String liveVideoUrl;

    private ImageUploadOption(String path, String uploadDir, String uploadType, Bundle extras, int hdrSign, String liveVideoUrl) {
        this.path = path;
        this.uploadDir = uploadDir;
        this.uploadType = uploadType;
        this.extras = extras;
        this.hdrSign = hdrSign;
        this.liveVideoUrl = liveVideoUrl;
    }

    /**
     * Gives a picture with no HDR sign and no live video: hdrSign is 0 and liveVideoUrl is null.
     */
    public static ImageUploadOption create(String path, String uploadDir, String uploadType, Bundle extras) {
        return create(path, uploadDir, uploadType, extras, 0, null);
    }

    public static ImageUploadOption create(String path, String uploadDir, String uploadType, Bundle extras,
                                           int hdrSign, String liveVideoUrl) {
        return new ImageUploadOption(path, uploadDir, uploadType, extras, hdrSign, liveVideoUrl);
    }

    /** Feed pictures: one option for each path, into uploadDir. */
    public static List<ImageUploadOption> transformList(List<String> paths, String uploadDir) {
        return ImageUrlToImageUploadOption(paths, uploadDir, "FEED", null);
    }

    public static List<ImageUploadOption> ImageUrlToImageUploadOption(List<String> paths, String uploadDir,
                                                                     String uploadType, Bundle extras) {
        List<ImageUploadOption> list = new ArrayList<>();
        // A null list gives an empty list, not null, so callers can loop without a check.
        if (paths == null) return list;
        // Every option gets the same extras Bundle reference, so a change made to it later shows
        // in all of them.
        for (String path : paths) list.add(create(path, uploadDir, uploadType, extras));
        return list;
    }

    public String getPath() {
        return path;
    }

    public String getUploadDir() {
        return uploadDir;
    }

    public String getUploadType() {
        return uploadType;
    }

    public Bundle getExtras() {
        return extras;
    }

    public int getHdrSign() {
        return hdrSign;
    }

    public String getLiveVideoUrl() {
        return liveVideoUrl;
    }
}
