/*
 * Runs favourite reads and writes on the database executor and posts each outcome to its own
 * LiveData for observers.
 */
package com.lorbemex.btdownload.ui.viewmodel;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.dzh.xbqcore.base.AppExecutors;
import com.dzh.xbqcore.base.BaseViewModel;
import com.lorbemex.btdownload.BasicApp;
import com.lorbemex.btdownload.db.DataRepository;
import com.lorbemex.btdownload.db.entity.FavoriteInfo;

import java.util.List;

public class FavoriteViewModel extends BaseViewModel {

    public MutableLiveData<List<FavoriteInfo>> findAllFavoriteLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> addFavoriteLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> deleteFavoriteLiveData = new MutableLiveData<>();

    private DataRepository dataRepository = BasicApp.getIntance().getDataRepository();

    public void findAllFavorite() {
        // Posts the DAO result directly; FavoriteFragment treats a null list as empty.
        AppExecutors.runDbIO(() -> findAllFavoriteLiveData.postValue(dataRepository.findAllFavorite()));
    }

    public void addFavorite(FavoriteInfo info) {
        AppExecutors.runDbIO(() -> {
            // Any exception from the insert is caught here, so false is posted instead of the task
            // failing.
            try {
                dataRepository.addFavorite(info);
                addFavoriteLiveData.postValue(true);
            } catch (Exception e) {
                // 已收藏（主键冲突）
                Log.e("FavoriteViewModel", "addFavorite failed", e);
                addFavoriteLiveData.postValue(false);
            }
        });
    }

    public void deleteFavorite(List<FavoriteInfo> infos) {
        AppExecutors.runDbIO(() -> {
            // One DAO delete per item; an empty list still posts true.
            for (FavoriteInfo info : infos) {
                dataRepository.deleteFavorite(info);
            }
            // Posted once after all deletes; FavoriteFragment then leaves select mode and reloads.
            deleteFavoriteLiveData.postValue(true);
        });
    }
}
