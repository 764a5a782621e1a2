/*
 * Shows saved favourites in a two-column grid backed by a list that the fragment owns and the
 * adapter shares. Loading, deleting and refreshing all go through FavoriteViewModel. Each finished
 * delete or FavoriteEvent triggers findAllFavorite, whose LiveData result replaces the list and
 * toggles the empty view. Selection is kept in the adapter as positions, so any reload clears it.
 */
package com.lorbemex.btdownload.ui.fragmengs;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dzh.xbqcore.base.BaseFragment;
import com.dzh.xbqcore.utils.ToastUtils;
import com.lorbemex.btdownload.R;
import com.lorbemex.btdownload.databinding.FragmentFavoriteBinding;
import com.lorbemex.btdownload.db.entity.FavoriteInfo;
import com.lorbemex.btdownload.notice.event.FavoriteEvent;
import com.lorbemex.btdownload.ui.adapters.FavoriteAdapter;
import com.lorbemex.btdownload.ui.viewmodel.FavoriteViewModel;
import com.lorbemex.btdownload.utils.Navigations;
import com.lorbemex.btmovieiter.Movie;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收藏列表：点击打开详情，选择模式下可全选、删除。
 */
public class FavoriteFragment extends BaseFragment<FragmentFavoriteBinding, FavoriteViewModel> {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private FavoriteAdapter adapter;
    /**
     * Passed to the adapter and reused for every reload; the click and delete handlers index
     * positions into it.
     */
    private List<FavoriteInfo> list;

    public static FavoriteFragment newInstance(String param1, String param2) {
        FavoriteFragment fragment = new FavoriteFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Registered in onCreate and unregistered in onDestroy, so FavoriteEvent reloads reach the
        // fragment while it exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_favorite;
    }

    @Override
    protected void initView() {
        list = new ArrayList<>();
        adapter = new FavoriteAdapter(list, getActivity());
        viewBinding.recyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        viewBinding.recyclerview.setAdapter(adapter);
        // In select mode a tap toggles the item. Otherwise the favourite's name, detail URL and
        // image URL are copied into a Movie and the details screen opens.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if (adapter.isSelect()) {
                adapter.toggleSelection(position);
            } else {
                FavoriteInfo info = list.get(position);
                Movie movie = new Movie();
                movie.setName(info.getName());
                movie.setDetailUrl(info.getDetailUrl());
                movie.setImageUrl(info.getIamgeUrl());
                Navigations.goActMovieDetails(movie);
            }
        });
        // The same button enters and leaves select mode; setSelectMode switches its label.
        viewBinding.tvSelect.setOnClickListener(v -> setSelectMode(!adapter.isSelect()));
        viewBinding.tvSelectAll.setOnClickListener(v -> {
            // Switches into select mode without clearing, then marks every item.
            setSelectMode(true);
            adapter.selectAll();
        });
        viewBinding.tvDelete.setOnClickListener(v -> {
            List<FavoriteInfo> deletes = new ArrayList<>();
            for (Integer position : adapter.getSelected()) {
                // Skips positions beyond the current list so a stale selection cannot throw
                // IndexOutOfBoundsException.
                if (position < list.size()) {
                    deletes.add(list.get(position));
                }
            }
            // With nothing selected, the view model is not called and only a toast is shown.
            if (deletes.size() == 0) {
                ToastUtils.showToast("请先选择要删除的收藏");
                return;
            }
            viewModel.deleteFavorite(deletes);
        });
        // First load; the result arrives through findAllFavoriteLiveData.
        viewModel.findAllFavorite();
    }

    // 退出选择模式时清空已选
    private void setSelectMode(boolean select) {
        if (!select) {
            adapter.clearAll();
        }
        adapter.setSelect(select);
        viewBinding.tvSelect.setText(select ? "取消" : "选择");
    }

    @Override
    protected void initObservers() {
        viewModel.findAllFavoriteLiveData.observe(this, data -> {
            // The list is rebuilt in place; a null result leaves it empty and shows the empty
            // view.
            list.clear();
            if (data != null) {
                list.addAll(data);
            }
            // 选中的是位置，列表变了就清空
            adapter.getSelected().clear();
            adapter.setNewData(list);
            boolean empty = list.size() == 0;
            viewBinding.rlEmptyData.setVisibility(empty ? View.VISIBLE : View.GONE);
            viewBinding.recyclerview.setVisibility(empty ? View.GONE : View.VISIBLE);
        });
        viewModel.deleteFavoriteLiveData.observe(this, aBoolean -> {
            // After a delete, leaving select mode clears the selections, then the list is
            // reloaded.
            setSelectMode(false);
            ToastUtils.showToast("删除成功");
            viewModel.findAllFavorite();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoriteEvent(FavoriteEvent event) {
        // Reloads from the database on any FavoriteEvent, skipped while viewModel is still null.
        if (viewModel != null) {
            viewModel.findAllFavorite();
        }
    }
}
