/*
 * Base for the SDK screens: it finds layouts and view ids by resource name through ResourceUtils,
 * applies the configured screen orientation, and runs a fixed startup order of setContentView,
 * preInit, initView and initData. It also keeps one lazily created loading dialog, shows toasts,
 * and reports pause and resume to the analytics agent.
 */
package com.solrolio.sysdk.ui.act.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.solrolio.sysdk.config.GameConfig;
import com.solrolio.sysdk.ui.dialog.LoadingDialog;
import com.solrolio.sysdk.utils.PermissionUtils;
import com.solrolio.sysdk.utils.ResourceUtils;
import com.solrolio.sysdk.utils.ToastUtils;

public abstract class BaseActivity extends FragmentActivity {
    private LoadingDialog loadingDialog;

    protected abstract String getLayoutName();

    protected abstract void initData();

    protected abstract void initView();

    private int getLayoutId() {
        return ResourceUtils.getLayoutId(this, getLayoutName());
    }

    /**
     * The view type is taken from the assignment target, so a mismatch with the real view shows up
     * as a ClassCastException at the caller.
     */
    protected <T extends View> T findView(String id) {
        return  findViewById(getViewId(id));
    }

    protected boolean hasBasicPermissions(){
        return PermissionUtils.hasBasicPermissions(this);
    }

    /**
     * msg is used only when the dialog is first created; later calls reuse that dialog and its
     * first message until dismissLoading clears it.
     */
    protected void showLoading(String msg){
        if(loadingDialog == null)
            loadingDialog = new LoadingDialog(BaseActivity.this,msg);
        if(!loadingDialog.isShowing())
            loadingDialog.show();
    }

    protected void showDefaultLoading(){
        showLoading("请稍后...");
    }

    protected void dismissLoading(){
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        // Cleared so the next showLoading builds a new dialog with its own message.
        loadingDialog = null;
    }

    protected void showToast(String msg){
        ToastUtils.showShortToast(msg,BaseActivity.this);
    }
    protected int getViewId(String id){
        return ResourceUtils.getViewId(this,id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is requested before super.onCreate so the screen starts in the configured
        // orientation.
        setRequestedOrientation(GameConfig.screenOrientation);
        super.onCreate(savedInstanceState);
        // The layout must be set before preInit and initView so findView can resolve ids.
        setContentView(getLayoutId());
        //预初始化方法，在 initView 之前调用
        preInit();
        initView();
        initData();
    }

    /**
     * 预初始化方法，子类可覆盖该方法，在 initView 之前先设置些初始值（如果有需要的话）
     */
    protected void preInit() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }
}
