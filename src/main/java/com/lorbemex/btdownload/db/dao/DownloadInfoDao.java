/*
 * Room data access for the download_info table: inserts, updates, deletes and lookups by id, name
 * or url, plus lists split by the numeric type column that the download service writes.
 */
package com.lorbemex.btdownload.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.lorbemex.btdownload.db.entity.DownloadInfo;

import java.util.List;

@Dao
public interface DownloadInfoDao {

    /**
     * REPLACE means a conflicting row is removed and the new one inserted; the returned value is
     * the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public long addDownloadInfo(DownloadInfo downloadInfo);

    /**
     * 删除所有数据。
     */
    @Query("DELETE FROM download_info")
    void deleteAll();

    @Delete
    void deleteDownloadInfo(DownloadInfo downloadInfo);

    @Update
    void updateDownloadInfop(DownloadInfo downloadInfo);

    @Update
    void update(List<DownloadInfo> downloadInfos);

    /**
     * 创建一个或者多个新的任务，冲突时忽略。
     *
     * @param infoList 要插入的任务
     * @return 插入行的ID
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    List<Long> addDownloadInfos(List<DownloadInfo> infoList);

    /**
     * Returns only rows whose type is one of the six listed values, newest id first, so rows of
     * type 1 or 9999 are not included.
     */
    @Query("SELECT * FROM download_info where type = 0 or type = -1 or type = 2 or type = 4 or type = -2 or type = 5 ORDER BY _id DESC")
    List<DownloadInfo> findDownloading();

    @Query("SELECT * FROM download_info where type = 9999 ORDER BY _id DESC")
    List<DownloadInfo> findDownloaded();

    @Query("SELECT * FROM download_info WHERE _id = :infoId")
    DownloadInfo findById(int infoId);

    /**
     * Returns the first matching row, or null when no row matches.
     */
    @Query("SELECT * FROM download_info WHERE name = :name")
    DownloadInfo findByName(String name);

    @Query("SELECT * FROM download_info WHERE url = :uri")
    DownloadInfo findByUrl(String uri);

    @Query("SELECT * FROM download_info ORDER BY _id DESC")
    List<DownloadInfo> findAll();


}
