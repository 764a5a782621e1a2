/*
 * Lists finished downloads and lets the user open a downloaded file or delete an entry. initView
 * builds the list, hooks row taps and asks the view model for the finished entries. The LiveData
 * observer in initObservers copies each update into the shared list that the adapter and the click
 * handler both read. A main-thread EventBus subscriber is registered in onCreate and dropped in
 * onDestroy, and it requests a reload on each DownloadInfoEvent. Tapping a row searches the
 * download folder for files matching the entry's name, then opens one directly or offers a picker.
 */
package com.lorbemex.btdownload.ui.fragmengs.download;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dzh.xbqcore.base.BaseFragment;
import com.dzh.xbqcore.customize.dialog.DialogFragmentHelper;
import com.lorbemex.btdownload.AppConfig;
import com.lorbemex.btdownload.R;
import com.lorbemex.btdownload.databinding.FragmentDownloadedBinding;
import com.lorbemex.btdownload.db.entity.DownloadInfo;
import com.lorbemex.btdownload.notice.event.DownloadInfoEvent;
import com.lorbemex.btdownload.ui.adapters.DownloadedAdapter;
import com.lorbemex.btdownload.ui.viewmodel.DownloadViewModel;
import com.lorbemex.btdownload.utils.OpenFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DownloadedFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DownloadedFragment extends BaseFragment<FragmentDownloadedBinding, DownloadViewModel> {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private DownloadedAdapter adapter;
    /**
     * Backing list handed to the adapter. The click handler indexes into this same object, so row
     * positions match entries only while it is refilled in place rather than replaced.
     */
    private List<DownloadInfo> list;

    /**
     * Puts both strings in the argument bundle, and onCreate reads them back into mParam1 and
     * mParam2. A fragment built with the no-argument constructor, as the pager builds it, leaves
     * both null.
     */
    public static DownloadedFragment newInstance(String param1, String param2) {
        DownloadedFragment fragment = new DownloadedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_downloaded;
    }

    @Override
    protected void initView() {
        list = new ArrayList<>();
        adapter = new DownloadedAdapter(list, getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        viewBinding.recyclerview.setAdapter(adapter);
        viewBinding.recyclerview.setLayoutManager(linearLayoutManager);
        // Gives every row x8 side margins and x4 above and below, widening the outer edge of the
        // first and last rows to x8. With three rows: row 0 gets top x8 and bottom x4, row 1 gets
        // x4 and x4, and row 2 gets top x4 and bottom x8. Neighbouring rows therefore sit two x4
        // apart.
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
        // The card opens the downloaded file and the delete control offers the delete choices.
        // Taps on any other child id are ignored.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            DownloadInfo downloadInfo = list.get(position);
            switch (view.getId()) {
                case R.id.cardView:
                    gotoVideoDir(downloadInfo);
                    break;
                case R.id.dele_task:
                    showdeleteDialog(downloadInfo);
                    break;
            }

        });

        viewModel.findDownlaodedList();
    }

    /**
     * If an entry named after the download exists as a folder, the search runs inside it.
     * Otherwise the whole download folder is searched for names containing the download name. Both
     * paths resolve under Environment.getExternalStorageDirectory().
     */
    private void gotoVideoDir(DownloadInfo info){
        File downloadDir = new File(Environment.getExternalStorageDirectory(), AppConfig.DOWNLOAD_DIR);
        File file = new File(downloadDir,info.getName());
        if (file.isDirectory()){
            openDir(file,info.getName());
        }else {
            openDir(downloadDir,info.getName());
        }
    }

    /**
     * No match does nothing, and one match opens directly. Two or more matches show a dialog of
     * file names, and the chosen index maps back into the same local list.
     */
    private void openDir(File dir,String name){
        if (getActivity() == null){
            return;
        }
        List<File> list = new ArrayList<>();
        videos(list,dir,name);
        if(list.size() == 1){
            openFile(list.get(0));
        }else if(list.size() > 1){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            String[] strings = new String[list.size()];
            int index = 0;
            for (File file : list){
                strings[index] = file.getName();
                index++;
            }
            builder.setItems(strings, (dialog, which) -> openFile(list.get(which)));
            builder.create().show();
        }
    }

    /**
     * Hands the absolute path to OpenFileUtil and starts the intent it returns.
     */
    private void openFile(File file){
        startActivity(OpenFileUtil.openFile(file.getAbsolutePath()));
    }

    /**
     * Collects into list, depth first, every file under target whose name contains name. A
     * subfolder is entered only if its own name also contains name, so matches inside other
     * folders are skipped. A file target is replaced by its parent folder. Example: with name
     * "Show" and children "Show.mp4", a folder "Show" and a folder "extra", the result is Show.mp4
     * plus the matching files inside Show, and nothing from extra.
     */
    public  void videos(List<File> list,File target,String name) {
        File directory;
        if (target.isDirectory()){
            directory = target;
        }else {
            directory = target.getParentFile();
        }
        // A missing or unreadable folder lists nothing.
        File[] children = directory.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.getName().contains(name)){
                if (child.isFile()){
                    list.add(child);
                }else if (child.isDirectory()){
                    videos(list,child,name);
                }
            }

        }
    }

    @Override
    protected void initObservers() {
        // Null or empty data only switches visibility to the placeholder, and the adapter keeps
        // its previous rows while hidden. Otherwise the shared list is refilled in place and
        // passed back to the adapter.
        viewModel.updateDownloadedLiveData.observe(this, new Observer<List<DownloadInfo>>() {
            @Override
            public void onChanged(List<DownloadInfo> data) {
                if (data == null || data.size() == 0) {
                    viewBinding.rlEmptyData.setVisibility(View.VISIBLE);
                    viewBinding.recyclerview.setVisibility(View.GONE);
                } else {
                    viewBinding.rlEmptyData.setVisibility(View.GONE);
                    viewBinding.recyclerview.setVisibility(View.VISIBLE);
                    list.clear();
                    list.addAll(data);
                    adapter.setNewData(list);
                }
            }
        });

    }

    private void showdeleteDialog(DownloadInfo downloadInfo) {
        // The dialog callback receives the chosen string resource id. The flag passed on is false
        // for the delete-task entry and true for the delete-file entry.
        DialogFragmentHelper.showListAlertDialog(getActivity(), new int[]{R.string.string_delete_task, R.string.string_delete_file}, which -> {
            switch (which) {
                case R.string.string_delete_task:
                    viewModel.deleteDownlaodSeccess(downloadInfo, false);
                    break;
                case R.string.string_delete_file:
                    viewModel.deleteDownlaodSeccess(downloadInfo, true);
                    break;
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    /**
     * Matches the register in onCreate, so the bus keeps no reference once the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread whatever thread posts the event. Any non-null event triggers a
     * reload of the finished list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdataUi(DownloadInfoEvent downloadInfoEvent) {
        if (downloadInfoEvent != null) {
            viewModel.updateDownloaded();
        }
    }

}
