/*
 * Shows a web page in a WebView on the screen at the SEARCH_ACT_PROTOCOL route. initView needs a
 * non-empty url; it then sets the screen title and loads either that url or, when the title is the
 * privacy-policy title, a privacy page address built from the app name and the COMPANY_NAME
 * metadata. initWebview sets up JavaScript, zoom, caching and a client that keeps link clicks in
 * the same view. It also gives page scripts a JsInterface that returns the same two names.
 */
package com.lorbemex.btdownload.ui.activitys;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dzh.xbqcore.base.BaseActivity;
import com.dzh.xbqcore.base.EmptyViewModel;
import com.dzh.xbqcore.databinding.ActivityWebBinding;
import com.dzh.xbqcore.utils.PublicUtils;
import com.lorbemex.btdownload.R;
import com.lorbemex.btdownload.utils.Navigations;

@Route(path = Navigations.SEARCH_ACT_PROTOCOL)
public class WebActivity extends BaseActivity<ActivityWebBinding, EmptyViewModel> {

    // Filled in from the intent extras by WebActivity$$ARouter$$Autowired
    String title;

    String url;

    @Override
    protected void initView() {
        // With an empty or missing url nothing is shown and no title is set, even when the title
        // alone would have chosen the privacy page.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        setTitle(title);
        if ("隐私政策".equals(title)) {
            // The an, cn and sn query parameters carry the app name, the COMPANY_NAME metadata
            // value and the fixed tag "btsearch".
            String prUrl = "https://appapi.privacy-host.example/web/app/private?an="+ PublicUtils.getAppName() +"&cn="+PublicUtils.metadata("COMPANY_NAME")+"&sn="+ "btsearch";
            initWebview(prUrl);
        } else {
            initWebview(url);
        }
    }

    void initWebview(String webUrl){

        viewBinding.webview.setHorizontalScrollBarEnabled(false);//水平不显示
        viewBinding.webview.setVerticalScrollBarEnabled(false); //垂直不显示

        WebSettings webSettings = viewBinding.webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Page scripts reach getAppName and getCompanyName through the global name DuanZiObject.
        viewBinding.webview.addJavascriptInterface(new JsInterface(this,PublicUtils.getAppName(),PublicUtils.metadata("COMPANY_NAME")),"DuanZiObject");

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false); // 不支持缩放
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);//隐藏webview缩放按钮
        // A cached copy is used whenever one exists, even an expired one, and the network is used
        // only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 设置缓存
        webSettings.setAllowFileAccess(true); // 设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式

        viewBinding.webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在当前WebView中打开链接
                view.loadUrl(url);
                // Returning true after loading the link here keeps the system from opening it in
                // another app.
                return true;
            }

        });
        viewBinding.webview.loadUrl(webUrl);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initObservers() {

    }

    public static class JsInterface {

        private Context mContext;
        private String appName;
        private String companyName;

        public JsInterface(Context context, String appName,String companyName) {
            mContext = context;
            this.appName = appName;
            this.companyName = companyName;
        }

        @JavascriptInterface
        public String getAppName() {
            return appName;
        }

        @JavascriptInterface
        public String getCompanyName() {
            return companyName;
        }
    }

}
