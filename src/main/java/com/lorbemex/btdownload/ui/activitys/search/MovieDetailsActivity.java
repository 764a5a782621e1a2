/*
 * Shows one movie's details and download links, and lets the user download a link or toggle the
 * movie as a favorite. initView checks the injected movie, builds the link list, then starts two
 * requests: the favorites lookup and the detail-page fetch. initObservers reacts to their LiveData
 * by filling the info text, introduction and link list, and by setting the favorite state. Tapping
 * a row records selectPosition and asks for storage permissions; once they are granted,
 * downloadMovie queues the download, spends a free trial or opens the pay screen. The menu item
 * flips the favorite state, and each add or delete result posts a FavoriteEvent.
 */
package com.lorbemex.btdownload.ui.activitys.search;

import android.Manifest;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.dzh.xbqcore.base.BaseActivity;
import com.dzh.xbqcore.constants.FeatureEnum;
import com.dzh.xbqcore.utils.CacheUtils;
import com.dzh.xbqcore.utils.NavigationUtils;
import com.dzh.xbqcore.utils.ToastUtils;
import com.lorbemex.btdownload.AppConfig;
import com.lorbemex.btdownload.R;
import com.lorbemex.btdownload.databinding.ActivityMovieDetailsBinding;
import com.lorbemex.btdownload.db.entity.FavoriteInfo;
import com.lorbemex.btdownload.notice.event.FavoriteEvent;
import com.lorbemex.btdownload.ui.adapters.DownUrlsAdapter;
import com.lorbemex.btdownload.ui.viewmodel.DownloadViewModel;
import com.lorbemex.btdownload.ui.viewmodel.FavoriteViewModel;
import com.lorbemex.btdownload.utils.FreeTrialsUtils;
import com.lorbemex.btdownload.utils.Navigations;
import com.lorbemex.btmovieiter.Movie;
import com.lorbemex.btmovieiter.MovieDetail;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = Navigations.SEARCH_ACT_MOVIE_DETAILS)
public class MovieDetailsActivity extends BaseActivity<ActivityMovieDetailsBinding, DownloadViewModel> {

    /**
     * The adapter shares the list instance, so list.get(selectPosition) in the permission callback
     * reads the row the user tapped.
     */
    private DownUrlsAdapter adapter;
    private FavoriteViewModel favoriteViewModel;
    /**
     * Filled once from movieDetail.getDownloads(); it stays empty when the detail has no
     * downloads.
     */
    private List<MovieDetail.MoviceDownload> list;
    /**
     * Injected by ARouter. When it is null, initView calls exitActivity, which only shows
     * placeholder UI and leaves the screen open.
     */
    @Autowired
    Movie movie;
    private String[] permissions;
    /**
     * Decides the menu title. The favorites lookup can set it to true, and onOptionsItemSelected
     * flips it.
     */
    private boolean isFavorite = false;

    @Override
    protected void initView() {
        if (movie == null) {
            exitActivity();
            return;
        }
        permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        setSupportActionBar(viewBinding.movieToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewBinding.movieToolbar.setNavigationOnClickListener(v -> onBackPressed());
        setTitle(movie.getName());

        String detailUrl = movie.getDetailUrl();
        // Returning here leaves list, adapter and favoriteViewModel null.
        if (TextUtils.isEmpty(detailUrl)) {
            exitActivity();
            return;
        }

        selectPosition = 0;
        list = new ArrayList<>();
        adapter = new DownUrlsAdapter(list, this);
        LinearLayoutManager manager = new LinearLayoutManager(MovieDetailsActivity.this);
        viewBinding.recyclerview.setAdapter(adapter);
        viewBinding.recyclerview.setLayoutManager(manager);
        // The position is stored before the permission request because the asynchronous grant
        // callback reads it later.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            selectPosition = position;
            initPermissions(permissions);
        });

        // Built directly instead of coming from BaseActivity. Its findAllFavorite result arrives
        // on findAllFavoriteLiveData.
        favoriteViewModel=new FavoriteViewModel();
        favoriteViewModel.findAllFavorite();
        // The parsed detail arrives on findMovieDetailsLiveData, which initObservers handles.
        viewModel.getMovieDetails(detailUrl);
    }

    /**
     * Index of the last tapped download row. It is reset to 0 in initView.
     */
    private int selectPosition;

    /**
     * RxPermissions emits true only when every requested permission is granted; any denial shows a
     * toast instead.
     */
    private void initPermissions(String... permissions) {
        new RxPermissions(this)
                .request(permissions)
                .subscribe(granted -> {
                    if (granted) {
                        downloadMovie(list.get(selectPosition));
                    } else {
                        ToastUtils.showToast("请先开启软件存储权限");
                    }
                });
    }


    @Override
    protected void initObservers() {
        //视频详情实体类
        viewModel.findMovieDetailsLiveData.observe(this, movieDetail -> {
            // A missing detail or an empty info list leaves only the placeholders from
            // exitActivity.
            if (movieDetail == null) {
                exitActivity();

                return;
            }

            List<String> infos = movieDetail.getInfos();
            if (infos == null || infos.size() == 0) {
                exitActivity();
                return;
            }

            // The cover is loaded only after a usable detail arrives. It gets a 20px corner radius
            // and an error drawable.
            Glide.with(this).load(movie.getImageUrl())
                    .transform(new RoundedCorners(20))
                    .error(R.drawable.ic_ui2_load_error_black)
                    .into(viewBinding.ivMovieIcon);

            //循环遍历
            boolean isInfo = true;
            int size = infos.size();
            for (int i = 0; i < size; i++) {
                String str = infos.get(i).trim();
                if (str.contains("片长") ||
                        str.contains("片　　长") ||
                        str.contains("导演") ||
                        str.contains("编剧")) {
                    if (isInfo) {
                        // Each run of ◎ becomes a newline, so "◎导演 A◎编剧 B" shows as separate
                        // lines.
                        String repeatStr = str.replaceAll("[◎]+", "\n");
                        viewBinding.tvInfo.setText(repeatStr);
                        viewBinding.tvMovieName.setText(movie.getName());
                        isInfo = false;
                    }
                } else if (str.contains("简介") || str.contains("简　　介")) {
                    if (str.length() > 10) {
                        viewBinding.tvIntroduction.setText(str);
                    } else {
                        int j = i + 1;
                        // Guards against a heading that is the last line.
                        if (j < size) {
                            String introduction = infos.get(j).trim();
                            viewBinding.tvIntroduction.setText(introduction);
                        }
                    }
                }
            }

            // The placeholder text is set, but the card that holds it is hidden.
            if (TextUtils.isEmpty(viewBinding.tvIntroduction.getText().toString())) {
                viewBinding.tvIntroduction.setText("暂无简介");
                viewBinding.cvIntroduction.setVisibility(View.GONE);
            } else {
                viewBinding.cvIntroduction.setVisibility(View.VISIBLE);
            }

            // When there are no downloads, tvDownloadPrompt is shown in place of the list.
            if (movieDetail.getDownloads() == null || movieDetail.getDownloads().size() == 0) {
                viewBinding.tvDownloadPrompt.setVisibility(View.VISIBLE);
            } else {
                list.addAll(movieDetail.getDownloads());
                adapter.setNewData(list);
                viewBinding.tvDownloadPrompt.setVisibility(View.GONE);
            }
        });
        //添加下载任务
        viewModel.addDownloadLiveData.observe(this, aBoolean -> {
            if (!aBoolean) {
                ToastUtils.showToast("任务已加入下载队列，可到下载管理查看");
            } else {
                ToastUtils.showToast("任务加入下载队列，可到下载管理查看");
            }
        });

        viewModel.progressDialogLiveData.observe(this, aBoolean -> {
            if (aBoolean) {
                showProgressDialog();
            } else {
                hideProgressDialog();
            }
        });

        // Without a movie or its detail link, initView made no FavoriteViewModel.
        if (favoriteViewModel == null) return;
        // An empty result is ignored. The match builds a FavoriteInfo holding only the name, so it
        // depends on FavoriteInfo.equals. This observer can set isFavorite to true but never back
        // to false.
        favoriteViewModel.findAllFavoriteLiveData.observe(this,favoriteInfos -> {
            if(favoriteInfos.size()!=0){
                FavoriteInfo find=new FavoriteInfo();
                find.setName(movie.getName());
                if(favoriteInfos.contains(find)){
                    isFavorite=true;
                    invalidateOptionsMenu();
                }
            }
        });

        // The aBoolean result is ignored; the event and the toast are sent for every emission.
        favoriteViewModel.addFavoriteLiveData.observe(this,aBoolean -> {
            EventBus.getDefault().post(new FavoriteEvent());
            ToastUtils.showToast("收藏成功");
        });

        favoriteViewModel.deleteFavoriteLiveData.observe(this,aBoolean -> {
            EventBus.getDefault().post(new FavoriteEvent());
            ToastUtils.showToast("取消收藏成功");
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This single item uses id Menu.FIRST. Its title follows isFavorite and is rebuilt on
        // every invalidateOptionsMenu call.
        menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, isFavorite ? "取消收藏" : "收藏").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    // 收藏 / 取消收藏
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other items fall through to the default handling, and so does this item when initView
        // stopped before creating favoriteViewModel.
        if (item.getItemId() != Menu.FIRST || favoriteViewModel == null) return super.onOptionsItemSelected(item);
        // Favorites are stored with the movie's name, detail URL and image URL.
        FavoriteInfo info = new FavoriteInfo();
        info.setName(movie.getName());
        info.setDetailUrl(movie.getDetailUrl());
        info.setIamgeUrl(movie.getImageUrl());
        if (isFavorite) {
            favoriteViewModel.deleteFavorite(Collections.singletonList(info));
        } else {
            favoriteViewModel.addFavorite(info);
        }
        // The flag flips at once, without waiting for the add or delete result, so the menu title
        // changes straight away.
        isFavorite = !isFavorite;
        invalidateOptionsMenu();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    //下载视频
    public void downloadMovie(MovieDetail.MoviceDownload download) {
        // An empty link stops here with a toast, before any trial is counted.
        if (TextUtils.isEmpty(download.getDownurl())) {
            ToastUtils.showToast("下载链接解析失败");
            return;
        }
        // The download is queued directly when AppConfig.isToll() is false or the BTSEARCH feature
        // can be used.
        if (!AppConfig.isToll() || CacheUtils.canUse(FeatureEnum.BTSEARCH)) {
            viewModel.addDownloadInfo(download.getName(), download.getDownurl(), movie.getImageUrl());
        } else {
            //检验是否可以免费试用
            int trialCount = FreeTrialsUtils.getFreeTrials();
            int usedTimes = FreeTrialsUtils.getUserTrialCount("download");
            if (trialCount > 0) {
                if (usedTimes < trialCount) {
                    //增加已经使用过的试用次数
                    FreeTrialsUtils.increaseUserTrialCount("download");
                    viewModel.addDownloadInfo(download.getName(), download.getDownurl(), movie.getImageUrl());
                } else {
                    NavigationUtils.goActPay(this);
                }
            } else {
                NavigationUtils.goActPay(this);
            }
        }
    }

    /**
     * Shows placeholder UI only: the cover, falling back to the error drawable, the download
     * prompt and the 暂无简介 text. It does not close the activity, and it handles a null movie.
     */
    public void exitActivity() {
        Glide.with(this).load(movie == null ? null : movie.getImageUrl())
                .transform(new RoundedCorners(20))
                .error(R.drawable.ic_ui2_load_error_black)
                .into(viewBinding.ivMovieIcon);
        viewBinding.tvDownloadPrompt.setVisibility(View.VISIBLE);
        viewBinding.tvInfo.setText("暂无简介");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_movie_details;
    }

}
