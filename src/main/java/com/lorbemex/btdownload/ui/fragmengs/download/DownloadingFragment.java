/*
 * Lists downloads still in progress and lets the user change a download's state or delete it.
 * initView sets up the list and asks the view model for the in-progress entries, and the LiveData
 * observer refills the list the adapter shows. The list is reloaded again on every onResume and on
 * every DownloadInfoEvent. The fragment is subscribed to EventBus between onCreate and onDestroy.
 * Tapping a row's control writes a new type code for the entry through the view model, then
 * reloads.
 */
package com.lorbemex.btdownload.ui.fragmengs.download;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dzh.xbqcore.base.BaseFragment;
import com.dzh.xbqcore.customize.dialog.DialogFragmentHelper;
import com.dzh.xbqcore.utils.ToastUtils;
import com.lorbemex.btdownload.R;
import com.lorbemex.btdownload.databinding.FragmentDownloadingBinding;
import com.lorbemex.btdownload.db.entity.DownloadInfo;
import com.lorbemex.btdownload.notice.event.DownloadInfoEvent;
import com.lorbemex.btdownload.ui.adapters.Downloading2Adapter;
import com.lorbemex.btdownload.ui.viewmodel.DownloadViewModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DownloadingFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DownloadingFragment extends BaseFragment<FragmentDownloadingBinding, DownloadViewModel> {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private Downloading2Adapter adapter;
    /**
     * Same object the adapter was given. Click positions index into it, so it is always refilled
     * in place.
     */
    private List<DownloadInfo> list;

    /**
     * Stores both strings in the argument bundle, and onCreate copies them into mParam1 and
     * mParam2 when arguments exist. The no-argument constructor used by the pager leaves both
     * null.
     */
    public static DownloadingFragment newInstance(String param1, String param2) {
        DownloadingFragment fragment = new DownloadingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_downloading;
    }

    @Override
    protected void initView() {
        list = new ArrayList<>();
        adapter = new Downloading2Adapter(list, getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        viewBinding.recyclerview.setAdapter(adapter);
        viewBinding.recyclerview.setLayoutManager(linearLayoutManager);
        viewModel.findDownlaodingList();

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the list the adapter holds, so position names the row that was
                // tapped.
                DownloadInfo downloadInfo = list.get(position);
                switch (view.getId()) {
                    case R.id.iv_delete:
                        showdeleteDialog(downloadInfo);
                        break;
                    case R.id.ll_down:
                        // Type code transitions: 2 becomes 4 and 4 becomes 5, each followed by a
                        // reload. -1 becomes 6 with a reload and a failure toast. Codes 1 and 5
                        // only show a wait toast, and any other code does nothing. The entry is
                        // identified to the view model by its URL, with an empty third argument.
                        int type = downloadInfo.getType();
                        if (type == 2) {//下载中 暂停下载
                            viewModel.updataDownlaodInfo(downloadInfo.getUrl(), 4, "");
                            viewModel.updateDownloading();
                            ToastUtils.showToast("暂停下载");
                        } else if (type == 1) {
                            ToastUtils.showToast("校验文件中，请稍后");
                        } else if (type == 4) { //状态为暂停下载,开始下载
                            viewModel.updataDownlaodInfo(downloadInfo.getUrl(), 5, "");
                            viewModel.updateDownloading();
                            ToastUtils.showToast("开始下载");
                        } else if (type == 5) {
                            ToastUtils.showToast("校验文件中，请稍后");
                        } else if (type == -1) {
                            viewModel.updataDownlaodInfo(downloadInfo.getUrl(), 6, "");
                            viewModel.updateDownloading();
                            ToastUtils.showToast("下载失败");
                        }
                        break;
                }

            }
        });

        // Same spacing as the finished list. Rows get x8 sides and x4 between them, and the first
        // row's top and the last row's bottom widen to x8, so neighbours sit two x4 apart.
        viewBinding.recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int x8 = getResources().getDimensionPixelOffset(R.dimen.x8);
                int x4 = getResources().getDimensionPixelOffset(R.dimen.x4);
                final int itemPosition = parent.getChildAdapterPosition(view);
                if (itemPosition == 0) {
                    outRect.set(x8, x8, x8, x4);
                } else if (itemPosition == adapter.getItemCount() - 1) {
                    outRect.set(x8, x4, x8, x8);
                } else {
                    outRect.set(x8, x4, x8, x4);
                }
            }
        });

    }


    @Override
    protected void initObservers() {
        // Null or empty data only shows the placeholder and hides the list. Otherwise the shared
        // list is cleared, refilled and handed back to the adapter.
        viewModel.updateDownloadLiveData.observe(this, new Observer<List<DownloadInfo>>() {
            @Override
            public void onChanged(List<DownloadInfo> downloadInfoList) {
                if (downloadInfoList == null || downloadInfoList.size() == 0) {
                    viewBinding.rlEmptyData.setVisibility(View.VISIBLE);
                    viewBinding.recyclerview.setVisibility(View.GONE);
                } else {
                    viewBinding.rlEmptyData.setVisibility(View.GONE);
                    viewBinding.recyclerview.setVisibility(View.VISIBLE);
                    list.clear();
                    list.addAll(downloadInfoList);
                    adapter.setNewData(list);
                }
            }
        });

    }

    /**
     * Delivered on the main thread regardless of the posting thread. Any non-null event reloads
     * the in-progress list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdataUi(DownloadInfoEvent downloadInfoEvent) {
        if (downloadInfoEvent != null) {
            viewModel.updateDownloading();
        }
    }


    private void  showdeleteDialog(DownloadInfo downloadInfo) {
        // The callback receives the chosen string resource id. The delete-task entry passes false
        // and the delete-file entry passes true to deleteDownlaodInfo, which is a different view
        // model call from the one the finished list uses.
        DialogFragmentHelper.showListAlertDialog(getActivity(), new int[]{R.string.string_delete_task, R.string.string_delete_file}, which -> {
            switch (which) {
                case R.string.string_delete_task:
                    viewModel.deleteDownlaodInfo(downloadInfo, false);
                    break;
                case R.string.string_delete_file:
                    viewModel.deleteDownlaodInfo(downloadInfo, true);
                    break;
            }
        });
    }

    /**
     * Reloads each time the fragment returns to the foreground. The finished list reloads only on
     * events.
     */
    @Override
    public void onResume() {
        super.onResume();
        viewModel.updateDownloading();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    /**
     * Pairs with the register in onCreate so the bus no longer delivers to a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
