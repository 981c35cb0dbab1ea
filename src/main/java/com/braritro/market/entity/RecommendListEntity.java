/*
 * Groups four recommendation lists: related, developer, album and recommend rows. Each list is
 * paired with a separate int count. Every list holds ApkEntity except the album list, which holds
 * AlbumEntity. Counts start at zero while lists start null. Nothing links a count to its list's
 * size, so a caller must set both.
 */
package com.braritro.market.entity;

import java.util.List;

/**
 * 推荐信息列表
 */
public class RecommendListEntity {
    private List<ApkEntity> relatedRows;
    /**
     * Set only through setRelatedRowsCount; setRelatedRows leaves it unchanged.
     */
    private int relatedRowsCount = 0;
    private List<ApkEntity> developerRows;
    private int developerRowsCount = 0;

    /**
     * The only list of AlbumEntity rather than ApkEntity, so it needs its own element handling.
     */
    private List<AlbumEntity> albumRows;
    private int albumRowsCount = 0;
    private List<ApkEntity> recommendRows;
    private int recommendRowsCount = 0;

    public List<ApkEntity> getRelatedRows() {
        return relatedRows;
    }

    public void setRelatedRows(List<ApkEntity> relatedRows) {
        this.relatedRows = relatedRows;
    }

    public int getRelatedRowsCount() {
        return relatedRowsCount;
    }

    public void setRelatedRowsCount(int relatedRowsCount) {
        this.relatedRowsCount = relatedRowsCount;
    }

    public List<ApkEntity> getDeveloperRows() {
        return developerRows;
    }

    public void setDeveloperRows(List<ApkEntity> developerRows) {
        this.developerRows = developerRows;
    }

    public int getDeveloperRowsCount() {
        return developerRowsCount;
    }

    public void setDeveloperRowsCount(int developerRowsCount) {
        this.developerRowsCount = developerRowsCount;
    }

    public List<AlbumEntity> getAlbumRows() {
        return albumRows;
    }

    public void setAlbumRows(List<AlbumEntity> albumRows) {
        this.albumRows = albumRows;
    }

    public int getAlbumRowsCount() {
        return albumRowsCount;
    }

    public void setAlbumRowsCount(int albumRowsCount) {
        this.albumRowsCount = albumRowsCount;
    }

    /**
     * Like the other counts, this returns the stored number, not recommendRows.size().
     */
    public int getRecommendRowsCount() {
        return this.recommendRowsCount;
    }

    public void setRecommendRowsCount(int recommendRowsCount) {
        this.recommendRowsCount = recommendRowsCount;
    }

    /**
     * Returns the stored list itself, or null before setRecommendRows has been called.
     */
    public List<ApkEntity> getRecommendRows() {
        return this.recommendRows;
    }

    public void setRecommendRows(List<ApkEntity> recommendRows) {
        this.recommendRows = recommendRows;
    }
}
