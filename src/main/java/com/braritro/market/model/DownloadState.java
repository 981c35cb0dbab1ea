package com.braritro.market.model;

/**
 * A download of a file: its URL, where it is written and how far it got.
 */
public class DownloadState {
    private final String key;
    private final String url;
    private final String filePath;
    private final String filePathMd5;
    private final String fileName;
    private final Extra extra;
    private final long currentLength;
    private final long totalLength;

    public DownloadState(String key, String url, String filePath, String filePathMd5, String fileName, Extra extra,
                         long currentLength, long totalLength) {
        this.key = key;
        this.url = url;
        this.filePath = filePath;
        this.filePathMd5 = filePathMd5;
        this.fileName = fileName;
        this.extra = extra;
        this.currentLength = currentLength;
        this.totalLength = totalLength;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFilePathMd5() {
        return filePathMd5;
    }

    public String getFileName() {
        return fileName;
    }

    public Extra getExtra() {
        return extra;
    }

    public long getCurrentLength() {
        return currentLength;
    }

    public long getTotalLength() {
        return totalLength;
    }

    /** Whole once every byte is written. */
    public boolean isSuccess() {
        return totalLength > 0 && currentLength == totalLength;
    }

    /** Still being written. */
    public boolean isRunning() {
        return !isSuccess();
    }

    /** The md5 of the download's address, its key. */
    public String getUrlMd5() {
        return key;
    }
}
