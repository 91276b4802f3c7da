/*
 * Shows one news article whose id arrives in the launching Intent under key_news_id. preInit reads
 * the id, initView binds the title, the info line and the WebView, and initData requests the
 * article with ClientAPI.getGameNewsDetail. A successful response fills the title, an
 * author-and-date line and the HTML body. An error shows a toast and leaves the page empty, and
 * the window is made fullscreen before super.onCreate.
 */
package com.solrolio.sysdk.ui.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.solrolio.sysdk.bean.NewsDetailBean;
import com.solrolio.sysdk.http.ClientAPI;
import com.solrolio.sysdk.http.callback.NetCallBack;
import com.solrolio.sysdk.ui.act.base.BaseActivity;
import com.solrolio.sysdk.ui.click.ThrottledClickListener;
import com.solrolio.sysdk.utils.DateUtils;

public class LSNewsDetailActivity extends BaseActivity {

    private String newsId;
    private TextView titleView;
    private WebView contentWebView;
    private TextView infoView;

    /**
     * Static launcher; the extra key it writes must match the key preInit reads.
     */
    public static void start(Context context, String newsId) {
        Intent intent = new Intent(context, LSNewsDetailActivity.class);
        intent.putExtra("key_news_id", newsId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void preInit() {
        newsId = getIntent().getStringExtra("key_news_id");
    }

    /**
     * Every img tag gets an inline max-width of 100% and an auto height, so wide images scale down
     * to the WebView width. For example, <img src=a> becomes <img
     * style='max-width:100%;height:auto;' src=a>. Because the base URL is null, relative links in
     * the content have nothing to resolve against.
     */
    private void showNewsDetail(NewsDetailBean.DataBean detailBean) {
        titleView.setText(detailBean.getTitle());
        String resultContent = detailBean.getContent().replace("<img", "<img style='max-width:100%;height:auto;'");
        contentWebView.loadDataWithBaseURL(null, resultContent, "text/html", "UTF-8", null);
        // The publish time is formatted as year-month-day only, so the time of day is dropped.
        infoView.setText("作者：" + detailBean.getAuthor()
                + "  发布时间："
                + DateUtils.formatDate("yyyy-MM-dd", detailBean.getPublish_time()));
    }

    private void loadNewsDetail() {
        showDefaultLoading();
        ClientAPI.getGameNewsDetail(this, newsId, new NetCallBack() {

            public void handleResponse(NewsDetailBean response) {
                // Skips view updates if the user has already left the screen when the response
                // arrives.
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                showNewsDetail(response.getData());
            }

            @Override
            public void onResponse(Object o) {
                handleResponse((NewsDetailBean) o);
            }

            @Override
            public void onResponseError(String error) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                showToast(error);
            }
        });
    }

    @Override
    protected void initView() {
        titleView = findView("tv_title");
        infoView = findView("tv_info");
        contentWebView = findView("webView");

        findView("iv_back").setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                finish();
            }
        });
        TextView titleSubView = findView("tv_center_title");
        titleSubView.setText("资讯详情");
    }

    @Override
    protected String getLayoutName() {
        return "ls_activity_news_detail";
    }

    @Override
    protected void initData() {
        loadNewsDetail();
    }
}
