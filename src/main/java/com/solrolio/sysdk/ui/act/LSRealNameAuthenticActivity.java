/*
 * Real-name verification form shown after login or registration. It checks that the name and the
 * ID number are non-empty, submits them with ClientAPI.realNameAuthentic, and moves on to the
 * billboard when that succeeds. GameConfig.realnameLogin decides whether the user may skip. When
 * it is set, cancel switches the account through QWGame and back does nothing. Otherwise, cancel
 * and back both go on to the bind-phone prompt or the billboard, based on UserSession's phone
 * state.
 */
package com.solrolio.sysdk.ui.act;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrolio.sysdk.bean.base.StatusBean;
import com.solrolio.sysdk.config.GameConfig;
import com.solrolio.sysdk.config2.UserSession;
import com.solrolio.sysdk.http.ClientAPI;
import com.solrolio.sysdk.http.callback.NetCallBack;
import com.solrolio.sysdk.main.QWGame;
import com.solrolio.sysdk.ui.act.base.BaseActivity;
import com.solrolio.sysdk.utils.ActivityNavigator;
import com.solrolio.sysdk.utils.ConfigUtils;

public class LSRealNameAuthenticActivity extends BaseActivity {

    private EditText nameEdit;
    private EditText idCardEdit;

    /**
     * Inputs are trimmed and checked in order, name first. Only the first empty field is reported,
     * and nothing is sent.
     */
    private void submitAuthentic() {
        final String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入姓名");
            return;
        }

        String idcard = idCardEdit.getText().toString().trim();
        if (TextUtils.isEmpty(idcard)) {
            showToast("请输入身份证号码");
            return;
        }
        showDefaultLoading();
        ClientAPI.realNameAuthentic(this, name, idcard, new NetCallBack() {

            public void handleResponse(StatusBean response) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                showToast("认证成功");
                Log.d("gamesdk","实名成功下一步");
                // Success always goes to the billboard, without the bind-phone check that the skip
                // paths use.
                ActivityNavigator.startBillboard(LSRealNameAuthenticActivity.this);
                finish();
            }

            @Override
            public void onResponse(Object o) {
                handleResponse((StatusBean) o);
            }

            @Override
            public void onResponseError(String error) {
                if (isFinishing()) {
                    return;
                }
                // On error the form stays open, so the user can correct the input and submit
                // again.
                Log.d("gamesdk","实名失败");
                dismissLoading();
                showToast(error);
            }
        });
    }

    /**
     * With realnameLogin set, the user cannot skip: the account is switched, and this method does
     * not finish the activity. Otherwise, the bind-phone prompt appears only when no phone is
     * bound and the config enables it.
     */
    private void onCancelClick() {
        if (GameConfig.realnameLogin) {
            Log.d("gamesdk","不是名返回登陆（强制实名）");
            QWGame.switchAccount(this);
        } else {
            //不实名返回
            if (!UserSession.getInstance().isPhoneBound()
                    && ConfigUtils.isBindPhoneTipsEnabled(this)) {
                ActivityNavigator.startBindPhoneTips(this);
            } else {
                ActivityNavigator.startBillboard(this);
            }
            finish();
        }
    }

    @Override
    protected void initView() {
        nameEdit = findView("et_name");
        idCardEdit = findView("et_id");
        TextView cancelView = findView("tv_cancel");
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelClick();
            }
        });
        // The cancel label matches onCancelClick's branch: it reads as refusing verification when
        // verification is forced, and as verifying later when it is not.
        if (GameConfig.realnameLogin) {
            cancelView.setText("不实名");
        } else {
            cancelView.setText("稍后认证");
        }
        findView("tv_ok").setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                submitAuthentic();
            }
        });
    }

    @Override
    protected String getLayoutName() {
        return "ls_activity_realname_authentic";
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onBackPressed() {
        // When realnameLogin is set, super.onBackPressed is skipped, so back does nothing and the
        // user stays on the form.
        if (!GameConfig.realnameLogin) {
            if (!UserSession.getInstance().isPhoneBound()
                    && ConfigUtils.isBindPhoneTipsEnabled(this)) {
                ActivityNavigator.startBindPhoneTips(this);
            } else {
                ActivityNavigator.startBillboard(this);
            }
            super.onBackPressed();
        }
    }
}
