/*
 * Marks a download as failed when it is still type 0 a minute after a start request carrying its
 * url. Each such request schedules one TimeoutRunner on a handler. The runner checks the row on
 * the database executor and, if it is unchanged, writes type -1 and posts a matching EventBus
 * event.
 */
package com.lorbemex.btdownload.notice.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.dzh.xbqcore.base.AppExecutors;
import com.lorbemex.btdownload.BasicApp;
import com.lorbemex.btdownload.db.DataRepository;
import com.lorbemex.btdownload.db.entity.DownloadInfo;
import com.lorbemex.btdownload.notice.event.DownloadInfoEvent;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class TimeoutService extends Service {

    Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate, so delayed runners are posted to the main thread's looper.
        handler = new Handler();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("url")) {
            String url = intent.getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                // 60 000 ms delay. Repeated requests for one url schedule several runners, but
                // only the first to find type 0 changes anything.
                handler.postDelayed(new TimeoutRunner(url, this), 1000 * 60);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static class TimeoutRunner implements Runnable {
        private String url;
        /**
         * Weak so a pending runner does not keep the service alive; once it is gone the check is
         * skipped.
         */
        private WeakReference<Context> context;

        public TimeoutRunner(String url, Context context) {
            this.url = url;
            this.context = new WeakReference<>(context);
        }

        @Override
        public void run() {
            AppExecutors.runDbIO(() -> {
                if (context.get() != null) {
                    DataRepository dataRepository = BasicApp.getIntance().getDataRepository();
                    DownloadInfo downloadInfo = dataRepository.findDownloadInfoByUrl(url);
                    if (downloadInfo != null) {
                        if (downloadInfo.getType() == 0) {//正在解析
                            downloadInfo.setType(-1);
                            dataRepository.updataDownloadInfo(downloadInfo);
                            EventBus.getDefault().post(new DownloadInfoEvent(url, -1, "解析失败"));
                        }
                    }
                }
            });
        }
    }
}
