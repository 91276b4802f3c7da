/*
 * Shows an update prompt built from a version bean passed in the intent and lets the user open its
 * download address in another app. The bean's force value decides whether a cancel button is
 * shown, whether a touch outside closes the screen, and whether confirming also closes it. Back
 * does nothing in every mode, so leaving depends on the buttons and the outside-touch setting
 * chosen in initView.
 */
package com.solrolio.sysdk.ui.act;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.solrolio.sysdk.bean.SdkVersionBean;
import com.solrolio.sysdk.ui.act.base.BaseActivity;
import com.solrolio.sysdk.ui.click.ThrottledClickListener;

public class LSUpdateAppDialogActivity extends BaseActivity {
    private SdkVersionBean.DataBean versionBean;

    /**
     * The bean goes under the "key_data" extra, and initView reads it back with
     * getSerializableExtra under the same key.
     */
    public static void start(Context context, SdkVersionBean.DataBean versionBean) {
        Intent intent = new Intent(context, LSUpdateAppDialogActivity.class);
        intent.putExtra("key_data", versionBean);
        context.startActivity(intent);
    }

    @Override
    protected String getLayoutName() { return "ls_activity_update_app"; }

    @Override
    protected void initData() { }

    /**
     * 跳转浏览器下载
     */
    private void openDownloadPage() {
        // Appending "" turns a null URL into the text "null" rather than passing null to
        // Uri.parse.
        Uri data = Uri.parse(versionBean.getDown_url() + "");
        // ACTION_VIEW is handed to whichever app can open the URI; if none exists, the catch shows
        // a toast instead of letting the exception end the screen.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, data));
        } catch (ActivityNotFoundException e) {
            showToast("没有可以打开下载地址的应用");
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void initView() {
        // Read first because every later step in this method and openDownloadPage depends on it.
        versionBean = (SdkVersionBean.DataBean) getIntent().getSerializableExtra("key_data");
        //标题
        TextView titleTv = findView("update_title_tv");
        //内容
        TextView infoTv = findView("update_info_tv");
        titleTv.setText("更新提示");
        // A null description is shown as the text "null" because of the appended "".
        infoTv.setText(versionBean.getDesc() + "");

        TextView cancel = findView("tv_cancel");
        TextView update = findView("tv_ok");
        // Default confirm action (open download, then close); modes "1" and "2" replace it with an
        // equal listener, and it stays for any other force value.
        update.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                openDownloadPage();
                finish();
            }
        });
        // Force "1": optional update, so cancel is visible and a touch outside closes the screen;
        // a null force value throws here, since equals is called on it.
        if (versionBean.getForce().equals("1")) {//不强制更新，有取消按钮
            cancel.setVisibility(View.VISIBLE);
            setFinishOnTouchOutside(true);
            cancel.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    LSUpdateAppDialogActivity.this.finish();
                }
            });
            update.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    LSUpdateAppDialogActivity.this.openDownloadPage();
                    LSUpdateAppDialogActivity.this.finish();
                }
            });
        } else if (versionBean.getForce().equals("2")) {//强制更新
            cancel.setVisibility(View.GONE);
            setFinishOnTouchOutside(false);
            update.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    LSUpdateAppDialogActivity.this.openDownloadPage();
                    LSUpdateAppDialogActivity.this.finish();
                }
            });
        } else if (versionBean.getForce().equals("3")) {//强制更新,不可取消强更框
            cancel.setVisibility(View.GONE);
            setFinishOnTouchOutside(false);
            update.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    LSUpdateAppDialogActivity.this.openDownloadPage();
                }
            });
        }
    }

    /**
     * Empty on purpose, so Back never closes the prompt, even in optional mode "1".
     */
    @Override
    public void onBackPressed() { }
}
