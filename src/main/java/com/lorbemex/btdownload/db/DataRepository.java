/*
 * Process-wide facade over the Room DAOs of AppDatabase for download tasks, favourites and search
 * history. Apart from getInstance, each method forwards to a DAO call. Only updataDownloadInfo
 * adds a side effect: after writing, it posts a DownloadInfoEvent on the default EventBus.
 */
package com.lorbemex.btdownload.db;

import com.lorbemex.btdownload.db.entity.DownloadInfo;
import com.lorbemex.btdownload.db.entity.FavoriteInfo;
import com.lorbemex.btdownload.db.entity.SearchHistoryInfo;
import com.lorbemex.btdownload.notice.event.DownloadInfoEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 数据仓库，单例，都在后台线程调用。
 */
public class DataRepository {

    /**
     * Volatile, so a thread that skips the lock still sees a fully built instance.
     */
    private static volatile DataRepository sInstance;
    private final AppDatabase database;

    private DataRepository(AppDatabase database) {
        this.database = database;
    }

    /**
     * Databases are compared by reference: a different AppDatabase object replaces the singleton,
     * and the same one reuses it.
     */
    public static DataRepository getInstance(AppDatabase database) {
        // 数据库被替换（resetName）时随之重建
        if (sInstance == null || sInstance.database != database) {
            synchronized (DataRepository.class) {
                // Checked again inside the lock so two racing threads build only one repository.
                if (sInstance == null || sInstance.database != database) {
                    sInstance = new DataRepository(database);
                }
            }
        }
        return sInstance;
    }

    // 下载任务
    public DownloadInfo findDownloadInfoByUrl(String url) {
        return database.downloadInfoDao().findByUrl(url);
    }

    /**
     * 保存后发事件，打开的下载列表据此刷新。
     */
    public void updataDownloadInfo(DownloadInfo info) {
        database.downloadInfoDao().updateDownloadInfop(info);
        // The event carries the task's type as its state and an empty message.
        EventBus.getDefault().post(new DownloadInfoEvent(info.getUrl(), info.getType(), ""));
    }

    public void updateDownloadInfos(List<DownloadInfo> infos) {
        // This batch update posts no event, so open lists are not refreshed by it.
        database.downloadInfoDao().update(infos);
    }

    public List<DownloadInfo> findDownloading() {
        return database.downloadInfoDao().findDownloading();
    }

    public List<DownloadInfo> findDownloaded() {
        return database.downloadInfoDao().findDownloaded();
    }

    public long addDownloadInfo(DownloadInfo info) {
        return database.downloadInfoDao().addDownloadInfo(info);
    }

    public void deleteDownloadInfo(DownloadInfo info) {
        database.downloadInfoDao().deleteDownloadInfo(info);
    }

    // 收藏
    public List<FavoriteInfo> findAllFavorite() {
        return database.favoriteInfoDao().findAll();
    }

    public long addFavorite(FavoriteInfo info) {
        return database.favoriteInfoDao().addeFavoriteInfo(info);
    }

    public void deleteFavorite(FavoriteInfo info) {
        database.favoriteInfoDao().deleteFavoriteInfo(info);
    }

    // 搜索历史
    public long addSearchHistory(SearchHistoryInfo info) {
        return database.historyInfo().addSearchHistoyInfo(info);
    }

    public void deleteAllSearchHistory() {
        database.historyInfo().deleteAll();
    }
}
