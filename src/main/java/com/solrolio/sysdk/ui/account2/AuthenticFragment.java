/*
 * Collects a real name and an ID number, and checks that neither is blank after trimming. It then
 * submits them through ClientAPI.realNameAuthentic while a loading indicator is shown. On success
 * it shows a toast, tells the host listener this fragment closed and sends the local broadcast
 * action_authentic_success. On failure it shows the server's message. Neither callback does
 * anything once the fragment is no longer added to its activity.
 */
package com.solrolio.sysdk.ui.account2;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solrolio.sysdk.bean.base.StatusBean;
import com.solrolio.sysdk.http.ClientAPI;
import com.solrolio.sysdk.http.callback.NetCallBack;
import com.solrolio.sysdk.ui.floatview.account.base.BaseAccountFragment;
import com.solrolio.sysdk.ui.click.ThrottledClickListener;

public class AuthenticFragment extends BaseAccountFragment {
    private EditText nameEdit;
    private EditText idEdit;

    @Override
    protected String getLayoutName() {
        return "ls_frg_float_authentic";
    }

    @Override
    protected void initViews() {
        initCommonViews();
        nameEdit = findViewByName("et_name");
        idEdit = findViewByName("et_id");
        findViewByName("btn_ok").setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                submitAuthentic();
            }
        });
    }

    /**
     * The name is checked before the ID, so a blank name is reported first. No request is sent
     * until both fields hold something other than spaces.
     */
    private void submitAuthentic() {
        final String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入姓名");
            return;
        }
        final String id = idEdit.getText().toString().trim();
        if (TextUtils.isEmpty(id)) {
            showToast("请输入身份证号码");
            return;
        }

        showLoading();
        // onResponse casts the result to StatusBean and passes it to handleSuccess. handleSuccess
        // is a plain method of this anonymous callback, not an override, so it runs only through
        // that cast.
        ClientAPI.realNameAuthentic(activity, name, id, new NetCallBack() {
            public void handleSuccess(StatusBean statusBean) {
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                showToast("认证成功");
                // The close is reported only when a listener is set, but the broadcast below is
                // sent in either case.
                if (listener != null) {
                    listener.onFragmentClosed(AuthenticFragment.class.getName());
                }

                // The broadcast reaches only receivers registered with LocalBroadcastManager in
                // this app, and it goes out after the listener has been told.
                Intent intent = new Intent("action_authentic_success");
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
                localBroadcastManager.sendBroadcast(intent);
            }

            @Override
            public void onResponse(Object o) {
                handleSuccess((StatusBean) o);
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
}
