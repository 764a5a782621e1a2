/*
 * Room entity for a favourite film, keyed by name, holding the detail page and image URLs that
 * FavoriteFragment turns back into a Movie.
 */
package com.lorbemex.btdownload.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 收藏的影片，按名称区分（equals/hashCode 只比较 name）。
 */
@Entity(tableName = "favorite_info")
public class FavoriteInfo {

    /**
     * Name is the primary key and starts as "", so a freshly built object never has a null key.
     */
    @PrimaryKey
    @NonNull
    private String name = "";
    private String detailUrl;
    private String iamgeUrl;

    @NonNull
    public String getName() {
        return name;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getIamgeUrl() {
        return iamgeUrl;
    }

    public void setIamgeUrl(String iamgeUrl) {
        this.iamgeUrl = iamgeUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FavoriteInfo)) return false;
        String other = ((FavoriteInfo) o).name;
        // A null name matches only another null name, in line with hashCode returning 0.
        return name == null ? other == null : name.equals(other);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
