/*
 * Runs download-related work for the UI on the AppExecutors database executor and reports results
 * through LiveData. It fetches film details from the shared movie plugin, creates download tasks,
 * and passes pause and resume requests to BT. It also deletes tasks with or without their files.
 * List reads post the rows from DataRepository as they are, and changes saved through
 * updataDownloadInfo also post a DownloadInfoEvent from the repository.
 */
package com.lorbemex.btdownload.ui.viewmodel;

import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.dzh.xbqcore.base.AppExecutors;
import com.dzh.xbqcore.base.BaseViewModel;
import com.dzh.xbqcore.utils.FileUtils;
import com.lorbemex.btdownload.AppConfig;
import com.lorbemex.btdownload.BasicApp;
import com.lorbemex.btdownload.MovieInterFactory;
import com.lorbemex.btdownload.db.DataRepository;
import com.lorbemex.btdownload.db.entity.DownloadInfo;
import com.lorbemex.btdownload.notice.service.TimeoutService;
import com.lorbemex.btmovieiter.MovieDetail;
import com.lorbemex.btmovieiter.MovieInter;

import java.io.File;
import java.util.List;

import org.bt.BT;

public class DownloadViewModel extends BaseViewModel {

    public MutableLiveData<Boolean> progressDialogLiveData = new MutableLiveData<>();
    public MutableLiveData<MovieDetail> findMovieDetailsLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> addDownloadLiveData = new MutableLiveData<>();
    public MutableLiveData<List<DownloadInfo>> updateDownloadLiveData = new MutableLiveData<>();
    public MutableLiveData<List<DownloadInfo>> updateDownloadedLiveData = new MutableLiveData<>();

    private DataRepository dataRepository = BasicApp.getIntance().getDataRepository();

    /**
     * 影片详情，没有插件或失败时发送 null。
     */
    public void getMovieDetails(String url) {
        // The spinner flag is turned on before queuing. On every path, the worker turns it off
        // before the result is posted.
        progressDialogLiveData.postValue(true);
        AppExecutors.runDbIO(() -> {
            MovieDetail detail = null;
            try {
                MovieInter movieInter = MovieInterFactory.getMovieInter();
                if (movieInter != null) {
                    detail = movieInter.getMovieDetails(url);
                }
            } catch (Exception e) {
                // Plugin exceptions are only logged; detail stays null and is still posted.
                Log.e("DownloadViewModel", "getMovieDetails failed", e);
            }
            progressDialogLiveData.postValue(false);
            findMovieDetailsLiveData.postValue(detail);
        });
    }

    /**
     * 已在下载表中发送 false；否则新建任务（解析中 0）、交给引擎、启动超时检查，发送 true。
     */
    public void addDownloadInfo(String name, String url, String imageUrl) {
        AppExecutors.runDbIO(() -> {
            // An existing row with the same url ends the call with false, and nothing reaches BT
            // or the timeout service.
            if (dataRepository.findDownloadInfoByUrl(url) != null) {
                addDownloadLiveData.postValue(false);
                return;
            }
            DownloadInfo info = new DownloadInfo();
            // Type 0 is the starting status, and the row is written before BT.xiazaiCili receives
            // the url.
            info.setType(0);
            info.setName(name);
            info.setUrl(url);
            info.setImageUrl(imageUrl);
            dataRepository.addDownloadInfo(info);
            BT.xiazaiCili(url, url);
            // TimeoutService is started once per new task, identified by the url extra.
            Intent intent = new Intent(BasicApp.getContext(), TimeoutService.class);
            intent.putExtra("url", url);
            BasicApp.getContext().startService(intent);
            addDownloadLiveData.postValue(true);
        });
    }

    /**
     * 暂停 4 / 恢复 5 / 重试 6，与 DownloadService 的处理相同。
     */
    public void updataDownlaodInfo(String url, int state, String message) {
        AppExecutors.runDbIO(() -> {
            // Unknown urls and state codes other than 4, 5 and 6 change nothing.
            DownloadInfo info = dataRepository.findDownloadInfoByUrl(url);
            if (info == null) return;
            switch (state) {
                case 4://暂停
                    info.setType(4);
                    // Speed is reset to "0" along with the type, then the row is saved, which
                    // posts a DownloadInfoEvent.
                    info.setSpeed("0");
                    BT.zanting(url);
                    dataRepository.updataDownloadInfo(info);
                    break;
                case 5://排队
                    // Here the BT call comes before the type change, the reverse of the state 4
                    // branch.
                    BT.huifu(url);
                    info.setType(5);
                    dataRepository.updataDownloadInfo(info);
                    break;
                case 6://续传
                    BT.huifu(url);
                    // State 6 calls the same BT.huifu as state 5 but stores type 0 rather than 5.
                    info.setType(0);
                    dataRepository.updataDownloadInfo(info);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Same as updateDownloading; both names post the current downloading rows.
     */
    public void findDownlaodingList() {
        updateDownloading();
    }

    public void updateDownloading() {
        AppExecutors.runDbIO(() -> updateDownloadLiveData.postValue(dataRepository.findDownloading()));
    }

    public void findDownlaodedList() {
        updateDownloaded();
    }

    public void updateDownloaded() {
        AppExecutors.runDbIO(() -> updateDownloadedLiveData.postValue(dataRepository.findDownloaded()));
    }

    /**
     * 删除未完成任务：引擎中移除（可连同文件），删除记录。
     */
    public void deleteDownlaodInfo(DownloadInfo info, boolean withFiles) {
        AppExecutors.runDbIO(() -> {
            // The BT entry is removed first with withFiles passed through, then the row is deleted
            // and the refreshed list is posted.
            BT.shanchu(info.getUrl(), withFiles);
            dataRepository.deleteDownloadInfo(info);
            updateDownloadLiveData.postValue(dataRepository.findDownloading());
        });
    }

    /**
     * 删除已完成任务：删除记录，可连同下载目录中的文件或文件夹。
     */
    public void deleteDownlaodSeccess(DownloadInfo info, boolean withFiles) {
        AppExecutors.runDbIO(() -> {
            dataRepository.deleteDownloadInfo(info);
            // 名称为空时不删，否则会删掉整个下载目录
            if (withFiles && !TextUtils.isEmpty(info.getName())) {
                // With name "Film", the target is BTDownload/Film under external storage, which
                // may be a file or a folder.
                File dir = new File(Environment.getExternalStorageDirectory(), AppConfig.DOWNLOAD_DIR);
                FileUtils.deleteFile(new File(dir, info.getName()));
            }
            // Posts the remaining completed rows whether or not any files were removed.
            updateDownloadedLiveData.postValue(dataRepository.findDownloaded());
        });
    }
}
