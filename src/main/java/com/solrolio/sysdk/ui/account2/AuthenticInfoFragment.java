/*
 * Shows the user's stored real-name details. Once the views are bound, onAfterInitViews requests
 * them through ClientAPI.getAuthenticInfo under a loading indicator, and on success writes the
 * name and ID number into two labels. An error shows the server message, and neither callback
 * touches the views once the fragment is no longer added.
 */
package com.solrolio.sysdk.ui.account2;

import android.widget.TextView;

import com.solrolio.sysdk.bean.AuthenticInfoBean;
import com.solrolio.sysdk.http.ClientAPI;
import com.solrolio.sysdk.http.callback.NetCallBack;
import com.solrolio.sysdk.ui.floatview.account.base.BaseAccountFragment;

public class AuthenticInfoFragment extends BaseAccountFragment {
    private TextView nameView;
    private TextView idView;
    @Override
    protected String getLayoutName() {
        return "ls_frg_float_authentic_info";
    }

    @Override
    protected void initViews() {
        initCommonViews();
        nameView = findViewByName("tv_name");
        idView = findViewByName("tv_id");
    }

    @Override
    protected void onAfterInitViews() {
        // The request starts here rather than in initViews, so nameView and idView are already
        // found when the reply arrives.
        showLoading();
        ClientAPI.getAuthenticInfo(activity, new NetCallBack() {
            public void handleSuccess(AuthenticInfoBean authenticInfoBean) {
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                showAuthenticInfo(authenticInfoBean);
            }

            @Override
            public void onResponse(Object o) {
                handleSuccess((AuthenticInfoBean) o);
            }

            @Override
            public void onResponseError(String errorMsg) {
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                showToast(errorMsg);
            }
        });
    }

    /**
     * Each label gets a fixed prefix followed by the matching value from the bean's data object,
     * which is expected to be non-null.
     */
    private void showAuthenticInfo(AuthenticInfoBean authenticInfoBean) {
        nameView.setText("姓名：" + authenticInfoBean.getData().getRealname());
        idView.setText("身份证：" + authenticInfoBean.getData().getIdcard());
    }
}
