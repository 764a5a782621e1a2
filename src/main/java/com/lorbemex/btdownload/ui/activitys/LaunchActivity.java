/*
 * Launch screen that takes the user from first start to the main screen. On a first run it shows a
 * consent dialog with two inline links; otherwise, or after consent, it may request storage
 * permissions and then asks the view model for configs. A successful config reply triggers a login
 * with the device's unique id. A successful login starts loading in the background, opens the main
 * screen and closes this one, while a failed login reveals a panel whose button retries the same
 * login.
 */
package com.lorbemex.btdownload.ui.activitys;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.dzh.xbqcore.base.AppExecutors;
import com.dzh.xbqcore.base.BaseActivity;
import com.dzh.xbqcore.customize.dialog.DialogFragmentHelper;
import com.dzh.xbqcore.net.common.vo.UserPassword;
import com.dzh.xbqcore.ui.login.LoginViewModel;
import com.dzh.xbqcore.utils.CacheUtils;
import com.dzh.xbqcore.utils.PublicUtils;
import com.dzh.xbqcore.utils.ToastUtils;
import com.dzh.xbqcore.utils.UtilInitial;
import com.lorbemex.btdownload.MovieInterFactory;
import com.lorbemex.btdownload.R;
import com.lorbemex.btdownload.databinding.ActivityLaunchBinding;
import com.lorbemex.btdownload.utils.Navigations;
import com.lorbemex.btdownload.utils.SPUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * App启动页
 */
public class LaunchActivity extends BaseActivity<ActivityLaunchBinding, LoginViewModel> {

    /**
     * Set when the user leaves for the app settings screen, so onResume knows to ask for
     * permissions again.
     */
    private boolean isGoSetting;
    private String[] permissions;

    @Override
    protected void initView() {
        permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        // The stored flag defaults to true, so a fresh install shows the dialog and skips the
        // permission step until the user accepts.
        if ((boolean) SPUtils.getParam("sp_is_first", true)) {
            showFristEnterDialog();
        } else {
            initPermissions(permissions);
        }

        // Retry button on the panel shown after a failed login; it repeats the automatic login
        // with the same device id.
        viewBinding.bLogin.setOnClickListener(v -> {
            String uName = PublicUtils.getUniqueId();
            String uPassword = "123456";
            viewModel.login(uName, uPassword);
        });
        isGoSetting = false;
    }

    private void initPermissions(String... permissions) {

        // When the channel metadata contains this marker, no permission prompt is shown and
        // configs are fetched directly.
        if (PublicUtils.metadata("UMENG_CHANNEL").contains("vivo")) {
            viewModel.getConfigs();
        } else {
            // Either answer leads to the config fetch, so a refusal does not stop startup.
            new RxPermissions(this)
                    .request(permissions)
                    .subscribe(granted -> {
                        if (granted) { // 在android 6.0之前会默认返回true
                            // 已经获取权限
                            viewModel.getConfigs();
                        } else {
                            // 未获取权限
                            viewModel.getConfigs();
                        }
                    });
        }
    }

    /**
     * Sets the fullscreen flag on the window as a side effect before returning the layout.
     */
    @Override
    protected int getLayoutId() {
        // 去掉Activity上面的状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_launch;
    }

    @Override
    protected void initObservers() {
        // A failed config reply only shows its message; no login is attempted and the screen
        // stays.
        viewModel.configsLiveData.observe(this, response -> {
            if (response.success()) {
                String uName = PublicUtils.getUniqueId();
                String uPassword = "123456";
                viewModel.login(uName, uPassword);
            } else {
                ToastUtils.showToast(response.getMessage());
            }
        });
        viewModel.loginLiveData.observe(this, response -> {
            if (response.success()) {
                // The MovieInterFactory calls run on the database executor, so navigation and
                // finish happen without waiting for them.
                AppExecutors.runDbIO(() -> {
                    MovieInterFactory.downloadJarIfNeed();
                    MovieInterFactory.getMovieInter();
                });
                Navigations.goActMain();
                finish();
            } else {
                // The activity stays open with the login panel visible for the retry button.
                viewBinding.llLogin.setVisibility(View.VISIBLE);
                ToastUtils.showToast("登录失败，请重新打开应用");
            }
        });
    }

    private void login() {
        UserPassword up = CacheUtils.getUserPassword();
        if (up != null) {
            String userName = up.getUserName();
            String password = up.getPassword();
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                viewModel.login(userName, password);
            } else {
                Navigations.goActMain();
                finish();
            }
        } else {
            Navigations.goActMain();
            finish();
        }
    }

    /**
     * Runs the permission step once after returning from settings, then clears the flag so later
     * resumes do nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isGoSetting) {
            initPermissions(permissions);
            isGoSetting = false;
        }
    }

    /**
     * The dialog cannot be closed by back or by an outside touch; only its two buttons close it.
     */
    private void showFristEnterDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_frist_enter, null);
        String hint = getResources().getString(R.string.dialog_frist_enter);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog firstEnterDialog = builder.create();
        firstEnterDialog.setCanceledOnTouchOutside(false);
        firstEnterDialog.setCancelable(false);

        TextView tvContent = dialogView.findViewById(R.id.dialog_content);
        dialogView.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            firstEnterDialog.dismiss();
            initPermissions(permissions);
            // The first-run flag is written only on accept. Cancelling finishes the activity
            // without writing it, so the dialog appears again on the next launch.
            SPUtils.setParam("sp_is_first", false);
            initThirdSDK();
        });
        dialogView.findViewById(R.id.tv_cancle).setOnClickListener(v -> {
            firstEnterDialog.dismiss();
            finish();
        });


        // Both spans are placed by offsets from the end of the string resource, so its wording
        // must keep that shape: with a 50-character hint the first link covers indices 36 to 41
        // and the second 43 to 48.
        SpannableString spannableString = new SpannableString(hint);
        int length = hint.length();
        // Opens the bundled disclaimer page in the in-app web screen and draws its text red and
        // underlined.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = "file:///android_asset/disclaimer.html";
                Navigations.goActWeb("用户协议", url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(LaunchActivity.this, R.color.color_red_700));
                ds.setUnderlineText(true);
            }
        }, length - 14, length - 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = "file:///android_asset/privacy.html";
                Navigations.goActWeb("隐私政策", url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(LaunchActivity.this, R.color.color_red_700));
                ds.setUnderlineText(true);
            }
        }, length - 7, length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        tvContent.setText(spannableString);
        // Without LinkMovementMethod the clickable spans would not receive taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        firstEnterDialog.show();
    }

    /**
     * Called here only from the accept button, after the first-run flag is saved.
     */
    private void initThirdSDK() {
        UtilInitial.init(this);
        MovieInterFactory.init(this);
    }


    private void showGoSettingDialog() {
        DialogFragmentHelper.showTitleConfirmDialog(getSupportFragmentManager(),
                "温馨提示", "在使用本软软件前需要开启以下权限，以保证能够正常使用软件。", "去设置", "退出",
                integer -> {
                    if (integer == DialogInterface.BUTTON_POSITIVE) {
                        startActivity(getAppDetailSettingIntent(this));
                        isGoSetting = true;
                    } else if (integer == DialogInterface.BUTTON_NEGATIVE) {
                        initPermissions(permissions);
                    }
                }, true);
    }




    /**
     * Builds an intent for this app's details page in system settings. API 9 and later use the
     * standard action with a package URI, while API 8 and lower name the legacy settings component
     * and pass the package as an extra. FLAG_ACTIVITY_NEW_TASK lets callers start it from a
     * non-activity context.
     */
    public static Intent getAppDetailSettingIntent(Context context) {

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        return intent;
    }
}
