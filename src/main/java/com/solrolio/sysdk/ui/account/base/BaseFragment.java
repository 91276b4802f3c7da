/*
 * Base for SDK fragments that inflate a layout chosen by name, bind views once the view exists,
 * and share one loading dialog and toast helper. The lifecycle runs in this order: onAttach stores
 * the activity that every resource lookup needs, onCreate calls onInitData, onCreateView inflates
 * the layout named by getLayoutName, and onViewCreated calls initViews and then onAfterInitViews.
 */
package com.solrolio.sysdk.ui.account.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrolio.sysdk.ui.dialog.LoadingDialog;
import com.solrolio.sysdk.utils.PermissionUtils;
import com.solrolio.sysdk.utils.ResourceUtils;
import com.solrolio.sysdk.utils.ToastUtils;

public abstract class BaseFragment extends Fragment {

    protected Activity activity;

    private LoadingDialog loadingDialog;

    private LayoutInflater layoutInflater;

    /**
     * Resolved from getLayoutName when the view is created, so it depends on activity having been
     * set in onAttach.
     */
    private int getLayoutId() {
        return ResourceUtils.getLayoutId(activity, getLayoutName());
    }

    protected void finishActivity() {
        activity.finish();

    }

    protected void showLoading() {
        showProgressDialog("请稍后...");
    }

    protected void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Dropping the reference makes the next showProgressDialog build a new dialog that carries
        // its own message.
        loadingDialog = null;
    }

    protected void onInitData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInitData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews();
        onAfterInitViews();
    }

    protected abstract void initViews();

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewByName(String name) {
        // getView() is only non-null after onCreateView, so this and findView work from initViews
        // onward.
        return (T) getView().findViewById(ResourceUtils.getViewId(activity, name));
    }


    protected  <T extends View> T findView(int id) {
        return (T) getView().findViewById(id);
    }

    protected void onAfterInitViews() {

    }

    protected abstract String getLayoutName();

    protected int getResourceId(String name) {
        return ResourceUtils.getViewId(activity, name);
    }

    protected void showToast(String msg) {
        ToastUtils.showShortToast(msg, activity);
    }

    protected boolean hasBasicPermissions() {
        return PermissionUtils.hasBasicPermissions(activity);
    }

    /**
     * An existing dialog is reused as it is, so msg only takes effect when a new dialog is
     * created. Calling showLoading twice still leaves one dialog on screen.
     */
    protected void showProgressDialog(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity, msg);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

    }



}
