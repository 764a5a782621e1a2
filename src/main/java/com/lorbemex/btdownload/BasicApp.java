/*
 * Application entry point that keeps itself in a static field as the global Context, relaxes the
 * VM StrictMode policy, and sets up ARouter on every launch. It runs the core utility and
 * movie-plugin setup here only when the stored first-run flag is already cleared.
 */
package com.lorbemex.btdownload;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.StrictMode;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dzh.xbqcore.utils.UtilInitial;
import com.lorbemex.btdownload.db.AppDatabase;
import com.lorbemex.btdownload.db.DataRepository;
import com.lorbemex.btdownload.utils.SPUtils;

public class BasicApp extends Application {

    private static BasicApp instance;

    public static BasicApp getIntance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public DataRepository getDataRepository() {
        // Looks up the database on each call; DataRepository keeps its singleton while the same
        // AppDatabase instance comes back.
        return DataRepository.getInstance(AppDatabase.getInstance(this));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because getContext and the MovieInterFactory fallback context both read this
        // field.
        instance = this;
        // Android 7+ 默认禁止 file:// Uri，OpenFileUtil 打开文件需要放开
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // 调试包每次启动重建路由表
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(this);
        // 之前已同意协议：启动时直接初始化（首次在 LaunchActivity 同意后初始化）
        if (!(boolean) SPUtils.getParam("sp_is_first", true)) {
            // Reached only when the stored first-run flag, which defaults to true when absent, is
            // false.
            UtilInitial.init(this);
            MovieInterFactory.init(this);
        }
    }
}
