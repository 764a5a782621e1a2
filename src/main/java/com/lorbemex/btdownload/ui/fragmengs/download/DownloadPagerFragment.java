/*
 * Shows a two-page pager with tabs, one page for downloads in progress and one for finished
 * downloads, plus a label naming the download folder. initView puts a FragmentPagerAdapter on the
 * child fragment manager and links it to the pager and the tab strip. The adapter returns the two
 * page fragments created along with this fragment. The tab labels and the page count both come
 * from PAGE_TITLE.
 */
package com.lorbemex.btdownload.ui.fragmengs.download;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dzh.xbqcore.base.BaseFragment;
import com.dzh.xbqcore.base.BaseViewModel;
import com.lorbemex.btdownload.AppConfig;
import com.lorbemex.btdownload.R;
import com.lorbemex.btdownload.databinding.FragmentDownloadPagerBinding;

import java.io.File;

public class DownloadPagerFragment extends BaseFragment<FragmentDownloadPagerBinding, BaseViewModel> {


    /**
     * Tab labels by page position. Its length is the page count, so it must stay in step with the
     * branches of getItem.
     */
    private static final String[] PAGE_TITLE = {"下载中", "已下载"};

    /**
     * Both pages are built once with this fragment and reused. FragmentPagerAdapter calls getItem
     * only when the child manager holds no fragment for that page yet.
     */
    private DownloadingFragment downloadingFragment = new DownloadingFragment();
    private DownloadedFragment downloadedFragment = new DownloadedFragment();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_pager;
    }

    @Override
    protected void initView() {
        if (getFragmentManager()==null){
            return;
        }
        // The child fragment manager nests the pages inside this fragment. The adapter is set
        // before setupWithViewPager so the tabs can read its titles.
        PagerAdapter pagerAdapter = new PagerAdapter(getChildFragmentManager());
        viewBinding.viewPager.setAdapter(pagerAdapter);
        viewBinding.tabs.setupWithViewPager(viewBinding.viewPager);
        viewBinding.tvDownloadDir.setText("下载位置: 手机内部存储" + File.separator + AppConfig.DOWNLOAD_DIR);
    }

    @Override
    protected void initObservers() {

    }


    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return PAGE_TITLE[position];
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the in-progress page; every other position gives the finished page.
            if (position == 0) {
                return downloadingFragment;
            }
            return downloadedFragment;
        }

        @Override
        public int getCount() {
            return PAGE_TITLE.length;
        }

    }
}
