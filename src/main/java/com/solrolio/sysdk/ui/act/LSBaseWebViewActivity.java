/*
 * Shows a titled web page in a WebView, opened through start with the title and URL passed as
 * intent extras. preInit reads the extras, initView binds the views, installs the clients and
 * configures the settings, and initData loads the URL with an extra Referer header. The
 * WebChromeClient feeds the progress bar, while the WebViewClient shows and hides it and hands
 * each URL override decision to shouldOverrideUrl, which subclasses can replace. onDestroy
 * detaches and destroys the WebView.
 */
package com.solrolio.sysdk.ui.act;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrolio.sysdk.http.HttpHelper;
import com.solrolio.sysdk.ui.act.base.BaseActivity;
import com.solrolio.sysdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用基础的WebView界面
 */
public class LSBaseWebViewActivity extends BaseActivity {

    /**
     * Filled from intent extras in preInit; title is shown in initView, so preInit has to run
     * before it.
     */
    private String title;
    private String url;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Kept so onPageFinished can read and change image loading; it is set in configureWebSettings,
     * which runs before initData starts any load.
     */
    private WebSettings webSettings;

    /**
     * 界面跳转，需要公开传递的参数
     */
    public static void start(Context context, String title, String url) {
        // These extra keys must match the ones read in preInit.
        Intent intent = new Intent(context, LSBaseWebViewActivity.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_url", url);
        context.startActivity(intent);
    }

    @Override
    protected void preInit() {
        title = getIntent().getStringExtra("key_title");
        url = getIntent().getStringExtra("key_url");
    }

    @Override
    protected String getLayoutName() {
        return "ls_activity_webview";
    }

    @Override
    protected void initView() {
        webView = findView("webview");
        progressBar = findView("progressBar");
        TextView tvTitle = findView("tv_center_title");
        tvTitle.setText(title);
        findView("iv_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The clients and settings are in place before initData loads the URL, so the first page's
        // start, progress and finish events all reach the progress bar.
        setupWebViewClients();
        configureWebSettings();
    }

    @Override
    protected void initData() {
        LogUtils.debug("webViewUrl:" + url);
        Map<String, String> webHeader = new HashMap<>();
        webHeader.put("Referer", "http://www.portal.example");
        webView.loadUrl(url, webHeader);
    }

    public String getUrl() {
        return url;
    }

    /**
     * Exposes the WebView to subclasses; it is null once onDestroy has run.
     */
    public WebView getWebView() {
        return webView;
    }

    /**
     * 暴露给子类的方法
     *
     * @param view              WebView
     * @param url               重新加载url
     * @param superLoadUrlValue superLoadUrl的返回值 true: 通知系统不要执行操作， false: 通知系统执行操作
     * @return true: 通知系统不要执行操作， false: 通知系统执行操作
     */
    protected boolean shouldOverrideUrl(WebView view, String url, boolean superLoadUrlValue) {
        // Returning the incoming value keeps the WebViewClient's default choice; a subclass
        // returns true to handle the URL itself so the WebView does not load it.
        return superLoadUrlValue;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(value = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void configureWebSettings() {
        webSettings = webView.getSettings();//得到webview的设置
        webSettings.setJavaScriptEnabled(true);//开启JavaScript支持
        // 设置缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // -- 开启DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        // -- 开启database storage API功能
        webSettings.setDatabaseEnabled(true);

        // -- 默认的编码
        webSettings.setDefaultTextEncodingName("utf-8");

        // Wide viewport off, overview mode on and text zoom fixed at 100 percent make the page lay
        // out at device width with text that ignores the system font scale.
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(true);//支持缩放

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);          //单列
        // No onCreateWindow here: a link or script that opens a new window loads in this one.
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAllowFileAccess(true);         //支持文件
        webSettings.setNeedInitialFocus(true);        //当webview调用requestFocus时为webview设置节点
        webSettings.setBuiltInZoomControls(false);    //关闭缩放按钮
        //允许JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextZoom(100);

        // The SDK marker and HttpHelper's agent string are appended to the default user agent, so
        // pages still see the normal browser agent first.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "<gamesdk-android-1.0.0>/" + HttpHelper.getAgent());

    }

    /**
     * 设置不同的WebClient并处理自定义逻辑
     */
    private void setupWebViewClients() {
        //设置WebChromeClient类
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //显示进度
                progressBar.setProgress(newProgress);
            }
        });


        //设置WebViewClient类
        webView.setWebViewClient(new WebViewClient() {
            // 开始加载网页时要做的工作
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //显示进度条
                progressBar.setVisibility(View.VISIBLE);
            }

            // 加载完成的时候要做的工作
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //隐藏进度
                progressBar.setVisibility(View.INVISIBLE);
                // Turns image loading back on if it was switched off, so images show once the page
                // has finished.
                if (!webSettings.getLoadsImagesAutomatically()) {
                    webSettings.setLoadsImagesAutomatically(true);
                }
            }

            //在当前页面重写当前加载的地址
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 将父类默认实现的返回值交给子类决定
                boolean superValue = super.shouldOverrideUrlLoading(view, url);
                return shouldOverrideUrl(view, url, superValue);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Nulling the field afterwards makes getWebView return null and lets a second call skip
        // this block.
        super.onDestroy();
        if (webView != null) {
            // 先把 WebView 从父 View 中移除再销毁，避免内存泄露
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            // Child views are cleared before destroy releases the WebView.
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
}
