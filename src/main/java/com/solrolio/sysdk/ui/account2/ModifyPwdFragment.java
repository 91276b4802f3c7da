/*
 * Changes the account password. It requires old, new and confirmation values, checks that new and
 * confirmation match, and sends all three to ClientAPI.modifyPwd. On success it saves the new
 * password into the stored user row for the session username and tells the listener the fragment
 * closed. On error it shows the server message.
 */
package com.solrolio.sysdk.ui.account2;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solrolio.sysdk.bean.UserInfoDaoBean;
import com.solrolio.sysdk.bean.base.StatusBean;
import com.solrolio.sysdk.database.UserInfoDao;
import com.solrolio.sysdk.http.ClientAPI;
import com.solrolio.sysdk.http.callback.NetCallBack;
import com.solrolio.sysdk.config2.UserSession;
import com.solrolio.sysdk.ui.floatview.account.base.BaseAccountFragment;
import com.solrolio.sysdk.ui.click.ThrottledClickListener;

public class ModifyPwdFragment extends BaseAccountFragment {
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;

    @Override
    protected String getLayoutName() {
        return "ls_frg_float_modify_pwd";
    }

    @Override
    protected void initViews() {
        initCommonViews();
        oldPwdEdit = findViewByName("et_old_pwd");
        newPwdEdit = findViewByName("et_new_pwd");
        confirmPwdEdit = findViewByName("et_confirm_pwd");
        findViewByName("btn_ok").setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                submitModifyPwd();
            }
        });
    }

    /**
     * All three inputs are trimmed, so surrounding spaces never reach the server. Checks stop at
     * the first blank field, and a mismatch such as new abc123 with confirm abc124 stops before
     * any request is made.
     */
    private void submitModifyPwd() {
        final String oldPwd = oldPwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd)) {
            showToast("请输入旧密码");
            return;
        }
        final String newPwd = newPwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd)) {
            showToast("请输入新密码");
            return;
        }
        final String confirmPwd = confirmPwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(confirmPwd)) {
            showToast("请输入确认密码");
            return;
        }
        // TextUtils.equals compares the text exactly, so the two values must match character for
        // character after trimming.
        if (!TextUtils.equals(newPwd, confirmPwd)) {
            showToast("两次密码输入不一致");
            return;
        }

        showLoading();
        // confirmPwd is sent as well, even though it has already been compared here.
        ClientAPI.modifyPwd(activity, oldPwd, newPwd, confirmPwd, new NetCallBack() {
            public void handleSuccess(StatusBean statusBean) {
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                showToast("修改成功");
                // The local row changes only after the server accepts the new password. The row is
                // used without a null check, so it must exist for the session username. The DAO is
                // closed once the update finishes.
                UserInfoDao userDao = new UserInfoDao(activity);
                UserInfoDaoBean userBean = userDao.getUserByUsername(UserSession.getInstance().getUsername());
                // updateUser stores it through PasswordCipher.
                userBean.setPwd(newPwd);
                userDao.updateUser(userBean);
                userDao.close();
                if (listener != null) {
                    listener.onFragmentClosed(ModifyPwdFragment.class.getName());
                }
            }

            @Override
            public void onResponse(Object o) {
                handleSuccess((StatusBean) o);
            }

            // On error the stored row is left as it was and the fragment stays open.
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
