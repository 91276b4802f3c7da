package com.solrolio.sysdk.ui.act;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.solrolio.sysdk.config2.UmengReporter;
import com.solrolio.sysdk.utils.LogUtils;
import com.solrolio.sysdk.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

public class LSPayCenterActivity extends LSBaseWebViewActivity {

    /**
     * Puts the page title and URL into the Intent under key_title and key_url.
     */
    public static void start2(Context context, String title, String url) {
        Intent intent = new Intent(context, LSPayCenterActivity.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_url", url);
        context.startActivity(intent);
    }

    public class PayJsBridge {
        @JavascriptInterface
        public void paySuccess(String orderId, String fee, String goodsname, String uid) {
            LogUtils.debug("paySuccess", "orderId:" + orderId + ";fee:" + fee + ";goodsname:" + goodsname + ";uid:" + uid);
            UmengReporter.reportPayment(LSPayCenterActivity.this, orderId, fee, goodsname, uid);
        }

        @JavascriptInterface
        public void returnGame() {
            finish();
        }
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void initView() {
        super.initView();
        getWebView().addJavascriptInterface(new PayJsBridge(), "QwanClient");
    }

    @Override
    protected boolean shouldOverrideUrl(WebView webView, String url, boolean isMainFrame) {
        LogUtils.debug("LSPayCenterActivity", "url:" + url);
        // Returns true when the Alipay SDK takes over this URL itself. The result callback here
        // does nothing.
        boolean isIntercepted = new PayTask(this).payInterceptorWithUrl(url, true, new H5PayCallback() {

            @Override
            public void onPayResult(H5PayResultModel result) {
            }
        });
        LogUtils.debug("LSPayCenterActivity", "isIntercepted:" + isIntercepted);
        if (!isIntercepted) {
            if (url.startsWith("weixin://wap/pay?")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showToast("请安装最新版微信！");
                }
            } else {
                // Any other URL loads in this same WebView with a fixed Referer header.
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", "http://www.paycenter.example");
                webView.loadUrl(url, extraHeaders);
            }
        }
        // Returning true for every URL means the WebView never navigates by itself; all loading
        // goes through the branches above.
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        UrlUtils.addCommonParams(this, getUrl());
    }
}
