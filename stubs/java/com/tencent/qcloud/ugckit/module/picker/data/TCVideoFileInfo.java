package com.tencent.qcloud.ugckit.module.picker.data;

import java.io.Serializable;

/**
 * Stand-in for the Tencent UGC kit's picked video (the kit is not served by any registry): a
 * video file of the device with its duration in milliseconds, its name and type.
 */
public class TCVideoFileInfo implements Serializable {
    public static final int FILE_TYPE_VIDEO = 0;
    public static final int FILE_TYPE_PICTURE = 1;

    private String filePath;
    private String fileName;
    private long duration;
    private int fileType = FILE_TYPE_VIDEO;
    private boolean selected;
    private android.net.Uri fileUri;

    public TCVideoFileInfo() {
    }

    public TCVideoFileInfo(String filePath, String fileName, long duration) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.duration = duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    /** The video's content URI when the media store gave one, its file URI otherwise. */
    public android.net.Uri getFileUri() {
        if (fileUri != null) return fileUri;
        return filePath == null ? android.net.Uri.EMPTY : android.net.Uri.fromFile(new java.io.File(filePath));
    }

    public void setFileUri(android.net.Uri fileUri) {
        this.fileUri = fileUri;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
