/*
 * Sets up the profile screen. Each card opens a destination through Navigations: the two asset web
 * pages, FAQ, favorites or downloads. The support card copies its displayed contact text to the
 * clipboard. Version, contact and user id labels are filled when the view is built.
 */
package com.lorbemex.btdownload.ui.fragmengs.mine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.dzh.xbqcore.base.BaseFragment;
import com.dzh.xbqcore.base.BaseViewModel;
import com.dzh.xbqcore.utils.PublicUtils;
import com.lorbemex.btdownload.AppConfig;
import com.lorbemex.btdownload.R;
import com.lorbemex.btdownload.databinding.FragmentMineBinding;
import com.lorbemex.btdownload.utils.Navigations;

public class MineFragment extends BaseFragment<FragmentMineBinding,BaseViewModel> {


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initObservers() {

    }

    @Override
    protected void initView() {
        viewBinding.cvXieyi.setOnClickListener(v->{
            Navigations.goActWeb("用户协议","file:///android_asset/disclaimer.html");
        });
        viewBinding.cvZhengce.setOnClickListener(v->{
            Navigations.goActWeb("隐私政策","file:///android_asset/privacy.html");
        });
        viewBinding.cvFaq.setOnClickListener(v->{
            Navigations.goActFaq();
        });
        viewBinding.cvFavorite.setOnClickListener(v -> Navigations.goActFavotite());
        viewBinding.cvDownload.setOnClickListener(v -> Navigations.goActDownload());
        // The text is read at click time, so it picks up the value set on tvKefu a few lines
        // below.
        viewBinding.cvKefu.setOnClickListener(v-> copyToClipboard(viewBinding.tvKefu.getText().toString()));
        // Shows the version code, not the version name, after a V prefix.
        viewBinding.tvAppVersion.setText("版本号: V"+ PublicUtils.getAppVersionCode());
        viewBinding.tvKefu.setText("support@mail.example");
        viewBinding.tvId.setText("用户id:"+ AppConfig.getUid());
    }

    /**
     * Does nothing when the fragment is detached; otherwise it replaces the primary clip and
     * confirms with a toast showing the copied text.
     */
    private void copyToClipboard(String text) {
        if (getContext() == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getContext().getApplicationContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("Label", text));
        Toast.makeText(getContext(), "已复制: " + text, Toast.LENGTH_SHORT).show();
    }

}
