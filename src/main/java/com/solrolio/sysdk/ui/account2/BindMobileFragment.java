/*
 * Binds a phone number to the signed-in account in two steps. The code button runs a slide
 * verification and, if it passes, asks the server to text a code. The bind button then sends the
 * phone and code to ClientAPI.bindPhone. One 60-second CountDownTimer serves two roles chosen by
 * timerShown: after a code is sent it counts down on the code button, and after a failed
 * verification it runs silently as a wait. A successful bind updates the stored user row and the
 * UserSession copy, broadcasts action_bind_mobile_success and tells the listener the fragment
 * closed.
 */
package com.solrolio.sysdk.ui.account2;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrolio.sysdk.bean.UserInfo;
import com.solrolio.sysdk.bean.UserInfoDaoBean;
import com.solrolio.sysdk.bean.base.StatusBean;
import com.solrolio.sysdk.callback.VerifyCallBack;
import com.solrolio.sysdk.database.UserInfoDao;
import com.solrolio.sysdk.http.ClientAPI;
import com.solrolio.sysdk.http.callback.NetCallBack;
import com.solrolio.sysdk.config2.UserSession;
import com.solrolio.sysdk.ui.floatview.account.base.BaseAccountFragment;
import com.solrolio.sysdk.ui.click.ThrottledClickListener;
import com.solrolio.sysdk.utils.ActivityNavigator;
import com.solrolio.sysdk.utils.NetworkUtils;
import com.solrolio.sysdk.utils.ToastUtils;

public class BindMobileFragment extends BaseAccountFragment {
    private EditText phoneEdit;
    private EditText codeEdit;
    // false while the wait after a failed slide verification is running
    private boolean timerShown = true;
    private TextView getCodeView;
    /**
     * The timer runs 60,000 ms in total and ticks every 1,000 ms. Integer division turns, for
     * example, 42,300 ms left into the label 42s, or into a remainingSeconds of 42 during the
     * wait.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (timerShown) {
                // Disabling is skipped while the button is hidden, but its text still changes on
                // every tick.
                if (getCodeView.getVisibility() == View.VISIBLE) {
                    getCodeView.setEnabled(false);
                }
                getCodeView.setText(millisUntilFinished / 1000 + "s");
            } else {
                remainingSeconds = (int) (millisUntilFinished / 1000);
            }
        }

        @Override
        public void onFinish() {
            // A finished code countdown re-enables the button with its original text. A finished
            // wait only flips timerShown back, so the next tap may request a code.
            if (timerShown) {
                getCodeView.setEnabled(true);
                getCodeView.setText("获取验证码");
            } else {
                timerShown = true;
            }
        }
    };
    /**
     * Holds the seconds left in the post-failure wait. Only wait ticks write it, and only the
     * refusal toast reads it. It starts at 0 and keeps its last value after the wait ends.
     */
    int remainingSeconds;

    @Override
    protected String getLayoutName() {
        return "ls_frg_float_bind_mobile";
    }

    @Override
    protected void initViews() {
        initCommonViews();
        phoneEdit = findViewByName("et_username");
        codeEdit = findViewByName("et_code");
        getCodeView = findViewByName("tv_get_code");
        getCodeView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // During the wait the tap is refused with a toast carrying remainingSeconds, so no
                // verification screen opens.
                if (!timerShown) {
                    ToastUtils.showShortToast("滑动解锁失败，请稍等" + remainingSeconds + "s再试", getActivity());
                    return;
                }
                requestSmsCode();
            }
        });
        findViewByName("btn_bind_phone").setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                bindPhone();
            }
        });
    }

    /**
     * Only emptiness is checked here; the format check with NetworkUtils.isValidPhone happens only
     * when binding. The cooldown starts only after the server confirms the SMS was sent, not when
     * verification passes.
     */
    private void requestSmsCode() {
        final String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入正确的手机号");
            return;
        }

        ActivityNavigator.startVerifyCode(getActivity(), new VerifyCallBack() {

            @Override
            public void onSuccess() {
                showLoading();
                ClientAPI.sendBindPhoneSmsCode(activity, phone, new NetCallBack() {
                    public void handleSuccess(StatusBean statusBean) {
                        if (!isAdded()) {
                            return;
                        }
                        dismissLoading();
                        showToast("短信验证码已发送到您的手机");
                        countDownTimer.start();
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

            @Override
            public void onFail() {
                // Cancelling first stops any code countdown in progress. The restart then counts a
                // full 60-second wait, in which ticks feed remainingSeconds instead of the label.
                countDownTimer.cancel();
                timerShown = false;
                countDownTimer.start();
            }
        });

    }


    /**
     * 绑定手机号
     */
    private void bindPhone() {
        final String phone = phoneEdit.getText().toString().trim();
        // Both an empty value and one that fails NetworkUtils.isValidPhone get the same prompt.
        if (TextUtils.isEmpty(phone) || !NetworkUtils.isValidPhone(phone)) {
            showToast("请输入正确的手机号");
            return;
        }

        // Unlike the phone number, the code is not trimmed before the emptiness check or the
        // request.
        String code = codeEdit.getText().toString();
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }

        showLoading();
        ClientAPI.bindPhone(activity, phone, code, new NetCallBack() {
            public void handleSuccess(StatusBean statusBean) {
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                onBindSuccess(phone);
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

    /**
     * The stored row is looked up by the session username and is used without a null check, so it
     * must exist. The database and session are both updated before the broadcast, so receivers
     * reading the mobile see the new number.
     */
    private void onBindSuccess(String phone) {
        showToast("恭喜您，绑定手机号成功");
        // 更新数据库
        UserInfoDao userDao = new UserInfoDao(activity);
        UserInfoDaoBean userBean = userDao.getUserByUsername(UserSession.getInstance().getUsername());
        userBean.setMobile(phone);
        userDao.updateUser(userBean);
        userDao.close();

        // 更新内存
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        userInfo.setMobile(phone);
        UserSession.getInstance().setUserInfo(userInfo);

        Intent intent = new Intent("action_bind_mobile_success");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        localBroadcastManager.sendBroadcast(intent);

        if (listener != null) {
            listener.onFragmentClosed(BindMobileFragment.class.getName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops any further ticks from writing to getCodeView after the fragment is
        // gone.
        countDownTimer.cancel();
    }
}
