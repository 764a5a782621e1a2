/*
 * Shows the favorites screen, titled 收藏, by placing a FavoriteFragment into the layout's
 * framelayout container; the activity observes nothing of its own.
 */
package com.lorbemex.btdownload.ui.activitys.favorite;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dzh.xbqcore.base.BaseActivity;
import com.dzh.xbqcore.base.EmptyViewModel;
import com.lorbemex.btdownload.R;
import com.lorbemex.btdownload.databinding.ActivityFavoriteBinding;
import com.lorbemex.btdownload.ui.fragmengs.FavoriteFragment;
import com.lorbemex.btdownload.utils.Navigations;

@Route(path = Navigations.SEARCH_ACT_FAVORITE)
public class FavoriteActivity extends BaseActivity<ActivityFavoriteBinding,EmptyViewModel> {

    @Override
    protected void initView() {
        setTitle("收藏");
        // A fresh FavoriteFragment is built each time initView runs, and both of its factory
        // arguments are empty strings.
        showFragment(R.id.framelayout, FavoriteFragment.newInstance("",""));
    }

    @Override
    protected void initObservers() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_favorite;
    }
}
