/*
 * Searches movies by the ARouter-injected key and shows the results in a two-column grid. initView
 * sets up the toolbar, list, adapter and spacing, then calls SearchViewModel.searchMovie.
 * initObservers toggles the progress dialog and replaces the list contents each time
 * searchMovielistLiveData emits. Tapping a card opens the details screen for that Movie through
 * Navigations.goActMovieDetails.
 */
package com.lorbemex.btdownload.ui.activitys.search;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.dzh.xbqcore.base.BaseActivity;
import com.dzh.xbqcore.utils.CacheUtils;
import com.dzh.xbqcore.utils.ToastUtils;
import com.lorbemex.btdownload.R;
import com.lorbemex.btdownload.databinding.ActivitySearchResultBinding;
import com.lorbemex.btdownload.ui.adapters.MovieAdapter;
import com.lorbemex.btdownload.ui.viewmodel.SearchViewModel;
import com.lorbemex.btdownload.utils.Navigations;
import com.lorbemex.btmovieiter.Movie;

import java.util.ArrayList;
import java.util.List;

@Route(path = Navigations.SEARCH_ACT_SEARCH_RESULT)
public class SearchResultActivity extends BaseActivity<ActivitySearchResultBinding, SearchViewModel> {

    private MovieAdapter adapter;
    private List<Movie> list;
    @Autowired
    String key;

    @Override
    protected void initView() {
        // Without login data, initView returns before list, adapter or the toolbar are set up, and
        // no search starts.
        if (CacheUtils.getLoginData() == null) {
            return;
        }

        setSupportActionBar(viewBinding.searchToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewBinding.searchToolbar.setNavigationOnClickListener(v -> onBackPressed());
        setTitle(key);

        // The click listener reads this same list, so positions match what the adapter shows.
        list = new ArrayList<>();
        adapter = new MovieAdapter(list, this);
        GridLayoutManager manager = new GridLayoutManager(SearchResultActivity.this, 2);
        viewBinding.recyclerview.setAdapter(adapter);
        viewBinding.recyclerview.setLayoutManager(manager);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            Navigations.goActMovieDetails(list.get(position));
        });

        // Even positions sit in the left column and odd ones in the right. Outer edges, including
        // the top of the first row, get the x8 gap and inner edges get the x4 gap. For example,
        // position 0 gets (x8, x8, x4, x4) and position 3 gets (x4, x4, x8, x4).
        viewBinding.recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                //获取当前item的position
                int position = parent.getChildAdapterPosition(view);
                int vGap = getResources().getDimensionPixelOffset(R.dimen.x8);
                int hGap = getResources().getDimensionPixelOffset(R.dimen.x4);
                // A detached view has position -1, and -1 % 2 is -1 in Java, so neither case
                // matches and its offsets stay as super set them.
                switch (position % 2) {
                    case 0:
                        if (position == 0) {
                            outRect.set(vGap, vGap, hGap, hGap);
                        } else {
                            outRect.set(vGap, hGap, hGap, hGap);
                        }
                        break;
                    case 1:
                        if (position == 1) {
                            outRect.set(hGap, vGap, vGap, hGap);
                        } else {
                            outRect.set(hGap, hGap, vGap, hGap);
                        }
                        break;
                }
            }
        });


        // An empty key only shows a toast; no search request is sent.
        if (!TextUtils.isEmpty(key)) {
            viewModel.searchMovie(key);
        } else {
            ToastUtils.showToast("请输入关键词进行搜索");
        }
    }

    @Override
    protected void initObservers() {
        viewModel.progressDialogLiveData.observe(this, aBoolean -> {
            if (aBoolean) {
                showProgressDialog();
            } else {
                hideProgressDialog();
            }
        });
        viewModel.searchMovielistLiveData.observe(this, movies -> {
            // The list is cleared on every emission, so a new result replaces the old one. An
            // empty result shows the empty-data view and an empty grid.
            list.clear();
            if (movies.size() == 0) {
                viewBinding.rlEmptyData.setVisibility(View.VISIBLE);
                adapter.setNewData(list);
            } else {
                list.addAll(movies);
                viewBinding.rlEmptyData.setVisibility(View.GONE);
                adapter.setNewData(list);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result;
    }
}
