/*
 * Room data access for search_history_info: inserts an entry and returns its row id, clears the
 * table, or lists every row in unspecified order.
 */
package com.lorbemex.btdownload.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.lorbemex.btdownload.db.entity.SearchHistoryInfo;

import java.util.List;

@Dao
public interface SearchHistoryInfoDao {

    @Insert
    public long addSearchHistoyInfo(SearchHistoryInfo historyInfo);

    /**
     * 删除所有数据。
     */
    @Query("DELETE FROM search_history_info")
    void deleteAll();


    @Query("SELECT * FROM search_history_info")
    List<SearchHistoryInfo> findAll();


}
