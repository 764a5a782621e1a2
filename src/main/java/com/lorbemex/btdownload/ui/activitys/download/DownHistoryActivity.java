/*
 * Shows the download history screen at the SEARCH_ACT_DOWNLOAD_HISTORY route. initView sets the
 * title and places a DownloadedFragment in the framelayout container of the activity_down_history
 * layout.
 */
package com.lorbemex.btdownload.ui.activitys.download;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dzh.xbqcore.base.BaseActivity;
import com.dzh.xbqcore.base.EmptyViewModel;
import com.lorbemex.btdownload.R;
import com.lorbemex.btdownload.databinding.ActivityDownHistoryBinding;
import com.lorbemex.btdownload.ui.fragmengs.download.DownloadedFragment;
import com.lorbemex.btdownload.utils.Navigations;

@Route(path = Navigations.SEARCH_ACT_DOWNLOAD_HISTORY)
public class DownHistoryActivity extends BaseActivity<ActivityDownHistoryBinding, EmptyViewModel> {
    @Override
    protected void initView() {
        setTitle("历史下载记录");
        // The fragment gets two empty string arguments.
        showFragment(R.id.framelayout, DownloadedFragment.newInstance("", ""));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_down_history;
    }

    @Override
    protected void initObservers() {

    }
}
