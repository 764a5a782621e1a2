/*
 * Room data access for the favorite_info table: a plain insert returning the row id, delete by
 * entity, clear all, and an unordered list of every row.
 */
package com.lorbemex.btdownload.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.lorbemex.btdownload.db.entity.FavoriteInfo;

import java.util.List;

@Dao
public interface FavoriteInfoDao {

    @Insert
    public long addeFavoriteInfo(FavoriteInfo favoriteInfo);

    /**
     * 删除所有数据。
     */
    @Query("DELETE FROM favorite_info")
    void deleteAll();

    @Delete
    void deleteFavoriteInfo(FavoriteInfo info);

    @Query("SELECT * FROM favorite_info")
    List<FavoriteInfo> findAll();


}
