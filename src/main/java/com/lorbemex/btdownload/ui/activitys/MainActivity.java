/*
 * Main screen holding four tab fragments in one container and switching between them from the
 * bottom navigation. When login data is present it starts DownloadService and adds all four
 * fragments with only the search tab visible. After that it shows one tab at a time by hiding the
 * current fragment and showing the chosen one, so each fragment keeps its views and state. Back
 * moves the task to the background instead of finishing.
 */
package com.lorbemex.btdownload.ui.activitys;

import android.content.Intent;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dzh.xbqcore.base.BaseActivity;
import com.dzh.xbqcore.utils.CacheUtils;
import com.dzh.xbqcore.utils.ToastUtils;
import com.lorbemex.btdownload.R;
import com.lorbemex.btdownload.databinding.ActivityMainBinding;
import com.lorbemex.btdownload.notice.service.DownloadService;
import com.lorbemex.btdownload.ui.fragmengs.download.DownloadPagerFragment;
import com.lorbemex.btdownload.ui.fragmengs.ftpserver.FtpServerFragment;
import com.lorbemex.btdownload.ui.fragmengs.mine.MineFragment;
import com.lorbemex.btdownload.ui.fragmengs.search.SearchFragment;
import com.lorbemex.btdownload.ui.viewmodel.DownloadViewModel;
import com.lorbemex.btdownload.utils.Navigations;

@Route(path = Navigations.SEARCH_ACT_MAIN)
public class MainActivity extends BaseActivity<ActivityMainBinding, DownloadViewModel> {

    private SearchFragment searchFragment = new SearchFragment();
    private DownloadPagerFragment downloadPagerFragment = new DownloadPagerFragment();
    private FtpServerFragment ftpServerFragment = new FtpServerFragment();
    private MineFragment mineFragment = new MineFragment();
    /**
     * Must name the fragment that is visible, because navigationItemSelected hides it before
     * showing the next. It starts as the search tab because that is the only one left unhidden.
     */
    private Fragment currentFragment = searchFragment;
    final FragmentManager fm = getSupportFragmentManager();

    @Override
    protected void initObservers() {

    }

    @Override
    protected void initView() {
        // Without cached login data the screen stays empty: no service, no navigation listener and
        // no fragments.
        if (CacheUtils.getLoginData() == null) {
            return;
        }
        hiddenBack();
        // Starting an already running service only delivers onStartCommand, so the re-queue in
        // DownloadService.onCreate happens once per service instance, not on every visit here.
        startService(new Intent(this, DownloadService.class));

        viewBinding.navView.setOnNavigationItemSelectedListener(this::navigationItemSelected);

        // Each fragment is added in its own transaction; the three hidden ones exist from the
        // start, so switching tabs never recreates them.
        fm.beginTransaction().add(R.id.main_container, mineFragment).hide(mineFragment).commit();
        fm.beginTransaction().add(R.id.main_container, ftpServerFragment).hide(ftpServerFragment).commit();
        fm.beginTransaction().add(R.id.main_container, downloadPagerFragment).hide(downloadPagerFragment).commit();
        fm.beginTransaction().add(R.id.main_container, searchFragment).commit();
        setTitle(R.string.title_home);
    }


    /**
     * Returns true so the tapped item is shown as selected; unknown ids return false and leave the
     * current tab. The download tab hides the toolbar, and every other tab shows it.
     */
    private boolean navigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.navigation_download:
                fm.beginTransaction().hide(currentFragment).show(downloadPagerFragment).commit();
                currentFragment = downloadPagerFragment;
                setTitle(R.string.title_download);
                dismissToolbar();
                return true;
            case R.id.navigation_ftp:
                fm.beginTransaction().hide(currentFragment).show(ftpServerFragment).commit();
                currentFragment = ftpServerFragment;
                setTitle(R.string.title_ftp);
                showToolbar();
                return true;
            case R.id.navigation_home:
                fm.beginTransaction().hide(currentFragment).show(searchFragment).commit();
                currentFragment = searchFragment;
                setTitle(R.string.title_home);
                showToolbar();
                return true;
            case R.id.navigation_mine:
                fm.beginTransaction().hide(currentFragment).show(mineFragment).commit();
                currentFragment = mineFragment;
                setTitle(R.string.title_mine);
                showToolbar();
                return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // 返回键只把应用切到后台，不退出
        moveTaskToBack(false);
        ToastUtils.showToast("后台运行");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }
}
