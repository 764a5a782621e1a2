/*
 * Shows the download management screen at the SEARCH_ACT_DOWNLOAD route. It places a
 * DownloadingFragment in the framelayout container and adds a "history" label on the right of the
 * toolbar that opens the download history screen.
 */
package com.lorbemex.btdownload.ui.activitys.download;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dzh.xbqcore.base.BaseActivity;
import com.dzh.xbqcore.base.EmptyViewModel;
import com.lorbemex.btdownload.R;
import com.lorbemex.btdownload.databinding.ActivityDownloadingBinding;
import com.lorbemex.btdownload.ui.fragmengs.download.DownloadingFragment;
import com.lorbemex.btdownload.utils.Navigations;

@Route(path = Navigations.SEARCH_ACT_DOWNLOAD)
public class DownloadingActivity extends BaseActivity<ActivityDownloadingBinding, EmptyViewModel> {
    @Override
    protected void initView() {
        setTitle("下载管理");
        setToolbarTitleRight("历史记录");
        // Each tap calls Navigations.goActDownloadHistory and passes no data along.
        toolbarTitleRight.setOnClickListener(v -> Navigations.goActDownloadHistory());
        showFragment(R.id.framelayout, DownloadingFragment.newInstance("", ""));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_downloading;
    }

    @Override
    protected void initObservers() {

    }
}
