/*
 * Room entity for one download task row in download_info. It is a plain bean, and its url is what
 * DataRepository and DownloadViewModel use to find a task.
 */
package com.lorbemex.btdownload.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 下载任务。speed、downloadSize、totalSize 为十进制字节数文本。
 */
@Entity(tableName = "download_info")
public class DownloadInfo {

    /**
     * Stored as _id and left at 0 on a new object, so Room generates the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private int id;
    private String name;
    /**
     * Serves as the task key for lookups and for DownloadInfoEvent, although the primary key is
     * _id.
     */
    private String url;
    /**
     * Status code: DownloadViewModel writes 0 for a new or resumed task and 4 or 5 from
     * updataDownlaodInfo, and DataRepository forwards it as the event state.
     */
    private int type;
    private float percentage;
    private int checkPercentage;
    /**
     * Set to "0" when DownloadViewModel handles state 4.
     */
    private String speed;
    private String downloadSize;
    private String totalSize;
    private String imageUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public int getCheckPercentage() {
        return checkPercentage;
    }

    public void setCheckPercentage(int checkPercentage) {
        this.checkPercentage = checkPercentage;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(String downloadSize) {
        this.downloadSize = downloadSize;
    }

    public String getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
