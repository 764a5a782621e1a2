/*
 * Loads the home film list from the shared movie plugin and stores or clears search keywords, all
 * on the AppExecutors database executor.
 */
package com.lorbemex.btdownload.ui.viewmodel;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.dzh.xbqcore.base.AppExecutors;
import com.dzh.xbqcore.base.BaseViewModel;
import com.lorbemex.btdownload.BasicApp;
import com.lorbemex.btdownload.MovieInterFactory;
import com.lorbemex.btdownload.db.DataRepository;
import com.lorbemex.btdownload.db.entity.SearchHistoryInfo;
import com.lorbemex.btmovieiter.MovieInter;
import com.lorbemex.btmovieiter.Movie;

import java.util.List;

public class MainViewModel extends BaseViewModel {

    public MutableLiveData<Boolean> progressDialogLiveData = new MutableLiveData<>();
    public MutableLiveData<List<Movie>> findMovielistLiveData = new MutableLiveData<>();

    private DataRepository dataRepository = BasicApp.getIntance().getDataRepository();

    /**
     * 热门列表。没有插件或结果为空时不发送：SearchFragment 收到空列表会再次请求，形成死循环。
     */
    public void getFindList() {
        // The spinner flag goes true before the task is queued and false on every path of the
        // task.
        progressDialogLiveData.postValue(true);
        AppExecutors.runDbIO(() -> {
            List<Movie> list = null;
            try {
                MovieInter movieInter = MovieInterFactory.getMovieInter();
                if (movieInter != null) {
                    list = movieInter.getFindList();
                }
            } catch (Exception e) {
                Log.e("MainViewModel", "getFindList failed", e);
            }
            // Turned off before the list is posted, so observers see loading end even when nothing
            // is posted.
            progressDialogLiveData.postValue(false);
            // A null list, from a missing plugin or an exception, and an empty list both leave
            // findMovielistLiveData unchanged.
            if (list != null && list.size() > 0) {
                findMovielistLiveData.postValue(list);
            }
        });
    }

    public void addSearchHistory(String key) {
        AppExecutors.runDbIO(() -> {
            // Every call inserts a new row with a generated id; repeated keywords are not merged
            // here.
            SearchHistoryInfo info = new SearchHistoryInfo();
            info.setSearchKey(key);
            dataRepository.addSearchHistory(info);
        });
    }

    public void deleteAllSearchHistory() {
        AppExecutors.runDbIO(() -> dataRepository.deleteAllSearchHistory());
    }
}
