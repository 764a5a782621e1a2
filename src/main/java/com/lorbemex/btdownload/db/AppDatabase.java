/*
 * Keeps one process-wide Room database over the download, search history and favorite tables and
 * hands out its DAOs. getInstance builds it lazily; resetName swaps it for a file named after a
 * token, and later getInstance calls return that one because the field is no longer null.
 */
package com.lorbemex.btdownload.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.lorbemex.btdownload.BasicApp;
import com.lorbemex.btdownload.db.dao.DownloadInfoDao;
import com.lorbemex.btdownload.db.dao.FavoriteInfoDao;
import com.lorbemex.btdownload.db.dao.SearchHistoryInfoDao;
import com.lorbemex.btdownload.db.entity.DownloadInfo;
import com.lorbemex.btdownload.db.entity.FavoriteInfo;
import com.lorbemex.btdownload.db.entity.SearchHistoryInfo;

@Database(entities = {DownloadInfo.class, SearchHistoryInfo.class, FavoriteInfo.class}, version = 1, exportSchema = true)
public abstract class AppDatabase extends RoomDatabase {

    // Volatile so the unlocked first check in getInstance sees a fully built instance.
    private static volatile AppDatabase INSTANCE;

    private static Migration v1tov2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

        }
    };

    // The second null check inside the lock stops two threads that both passed the first check
    // from each building a database. The application context keeps the singleton from holding an
    // activity.
    public static AppDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            AppDatabase.class, "btapp.db")
                            .addMigrations(v1tov2)
                            .fallbackToDestructiveMigration() //不匹配数据库时，删除数据
                            .build();
                }
            }
        }
        return INSTANCE;
    }

    public abstract DownloadInfoDao downloadInfoDao();

    public abstract SearchHistoryInfoDao historyInfo();

    public abstract FavoriteInfoDao favoriteInfoDao();

    // Works on the shared field under the same lock as getInstance: the old instance is closed,
    // then a token "abc" opens "abc.db" without the migration and fallback used above.
    public void resetName(BasicApp basicApp, String ftoken) {
        synchronized (AppDatabase.class) {
            if (INSTANCE != null) {
                INSTANCE.close();
                INSTANCE = null;
            }

            INSTANCE = Room.databaseBuilder(basicApp.getApplicationContext(),
                    AppDatabase.class, ftoken+".db")
                    .build();
        }

    }
}
