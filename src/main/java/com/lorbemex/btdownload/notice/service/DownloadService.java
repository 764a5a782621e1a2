/*
 * Keeps download rows in step with the reports that arrive through the callback it registers with
 * BT on creation. A state-0 report is only posted to EventBus, while every other state is applied
 * to the matching row on the database executor. After registering, it marks every unfinished row
 * as type 5 and passes each row's url to BT.xiazaiCili. The service is started, not bound, and
 * asks to be restarted if killed.
 */
package com.lorbemex.btdownload.notice.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.dzh.xbqcore.base.AppExecutors;
import com.lorbemex.btdownload.BasicApp;
import com.lorbemex.btdownload.db.DataRepository;
import com.lorbemex.btdownload.db.entity.DownloadInfo;
import com.lorbemex.btdownload.notice.event.DownloadInfoEvent;

import java.util.List;

import org.bt.BT;
import org.greenrobot.eventbus.EventBus;

public class DownloadService extends Service {

    private DataRepository dataRepository;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        dataRepository = BasicApp.getIntance().getDataRepository();
        // Reports can arrive for urls that have no row; updateDownloadInfo drops those.
        BT.shezhiXiazaiHuidiao((url, state, message) -> {
            if (state != 0) {
                updateDownloadInfo(url, state, message);
            } else {
                DownloadInfoEvent event = new DownloadInfoEvent(url, state, message);
                EventBus.getDefault().post(event);
            }

        });

        startAllDownload();
    }

    /**
     * Looks up the row by url and writes the new type and fields for the reported state; unknown
     * states change nothing. Any exception, such as a non-numeric message or one with fewer than
     * three dash-separated parts, is printed and that report is lost.
     */
    private void updateDownloadInfo(String url, int state, String message) {

        AppExecutors.runDbIO(() -> {
            try {
                DownloadInfo downloadInfo = dataRepository.findDownloadInfoByUrl(url);
                if (downloadInfo == null) return;

                switch (state) {
                    case -1:
                        BT.zanting(url);
                        downloadInfo.setType(-1);
                        dataRepository.updataDownloadInfo(downloadInfo);
                        break;
                    case 0:
                        break;
                    case 1:
                        downloadInfo.setType(1);
                        // The message is parsed as a number and truncated, so "37.8" stores 37.
                        downloadInfo.setCheckPercentage(Float.valueOf(message).intValue());
                        dataRepository.updataDownloadInfo(downloadInfo);
                        break;
                    case 2://正在下载，message 形如 "进度-速度-已下载大小"
                        // For "45.5-1.2MB/s-300MB" this gives percentage 45.5, speed "1.2MB/s" and
                        // size "300MB".
                        String[] split = message.split("-");
                        float percentage = Float.parseFloat(split[0]);
                        String speed = split[1].trim();
                        String downloadSize = split[2].trim();
                        // A zero-progress report returns before anything is written, leaving the
                        // row's previous state.
                        if (percentage == 0) return;
                        downloadInfo.setDownloadSize(downloadSize);
                        downloadInfo.setPercentage(percentage);
                        downloadInfo.setSpeed(speed);
                        downloadInfo.setType(2);
                        // The total size is fetched only while it is empty or "0"; a non-positive
                        // result is stored as "0", so the next progress report tries again.
                        if (TextUtils.isEmpty(downloadInfo.getTotalSize()) || "0".equals(downloadInfo.getTotalSize())){
                            long l = BT.wenjianDaxiao(url);
                            if (l > 0) {
                                downloadInfo.setTotalSize(l + "");
                            } else {
                                downloadInfo.setTotalSize("0");
                            }
                        }
                        downloadInfo.setName(BT.mingzi(url));
                        dataRepository.updataDownloadInfo(downloadInfo);
                        break;
                    case 4://暂停
                        downloadInfo.setType(4);
                        downloadInfo.setSpeed("0");
                        BT.zanting(url);
                        dataRepository.updataDownloadInfo(downloadInfo);

                        break;
                    case 5://排队
                        BT.huifu(url);
                        downloadInfo.setType(5);
                        dataRepository.updataDownloadInfo(downloadInfo);
                        break;
                    case 6://续传
                        BT.huifu(url);
                        downloadInfo.setType(0);
                        dataRepository.updataDownloadInfo(downloadInfo);
                        break;
                    case 9999://下载完成
                        downloadInfo.setType(9999);
                        downloadInfo.setPercentage(100f);
                        // Without braces only the size line is conditional; the name and the later
                        // calls run on every completion.
                        if (TextUtils.isEmpty(downloadInfo.getTotalSize()) || "0".equals(downloadInfo.getTotalSize()))
                            downloadInfo.setTotalSize(BT.wenjianDaxiao(url) + "");
                        downloadInfo.setName(BT.mingzi(url));
                        BT.shanchu(url, false);
                        dataRepository.updataDownloadInfo(downloadInfo);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs once per service creation. Every row from findDownloading, including type -1 rows, is
     * set to type 5 and passed to BT.xiazaiCili with its url as both arguments, and then all of
     * them are saved in one batch update.
     */
    public void startAllDownload() {
        AppExecutors.runDbIO(() -> {
            List<DownloadInfo> downloading = dataRepository.findDownloading();
            for (DownloadInfo downloadInfo : downloading) {
                downloadInfo.setType(5);
                BT.xiazaiCili(downloadInfo.getUrl(), downloadInfo.getUrl());
            }
            dataRepository.updateDownloadInfos(downloading);
        });
    }


}
