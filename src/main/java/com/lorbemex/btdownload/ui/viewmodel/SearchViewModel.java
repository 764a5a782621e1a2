/*
 * Runs a keyword search through the shared movie plugin on the database executor and posts the
 * result, with loading flags on either side.
 */
package com.lorbemex.btdownload.ui.viewmodel;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.dzh.xbqcore.base.AppExecutors;
import com.dzh.xbqcore.base.BaseViewModel;
import com.lorbemex.btdownload.MovieInterFactory;
import com.lorbemex.btmovieiter.MovieInter;
import com.lorbemex.btmovieiter.Movie;

import java.util.ArrayList;
import java.util.List;

public class SearchViewModel extends BaseViewModel {

    public MutableLiveData<Boolean> progressDialogLiveData = new MutableLiveData<>();
    // 从不发送 null
    public MutableLiveData<List<Movie>> searchMovielistLiveData = new MutableLiveData<>();

    public void searchMovie(String key) {
        // Set before queuing, so the spinner shows while the plugin may still be downloading.
        progressDialogLiveData.postValue(true);
        AppExecutors.runDbIO(() -> {
            List<Movie> list = null;
            try {
                MovieInter movieInter = MovieInterFactory.getMovieInter();
                if (movieInter != null) {
                    list = movieInter.searchMovie(key);
                }
            } catch (Exception e) {
                // Errors are only logged; the list stays null and becomes empty below.
                Log.e("SearchViewModel", "searchMovie failed", e);
            }
            progressDialogLiveData.postValue(false);
            // A missing plugin, an exception or a null result all reach observers as an empty
            // list.
            searchMovielistLiveData.postValue(list == null ? new ArrayList<>() : list);
        });
    }
}
