/*
 * Moves the account's bound phone from an old number to a new one, which needs an SMS code sent to
 * each. Each code button first runs a slide verification, then asks ClientAPI.sendBindPhoneSmsCode
 * for a code and starts its own 60-second cooldown. A failed verification turns newCountDownTimer
 * into a silent wait through timerShown, and that wait blocks both code buttons. Submitting checks
 * all four fields, rejects identical numbers and calls ClientAPI.changeBindPhone. On success it
 * updates the stored user and the UserSession copy, then broadcasts
 * action_change_bind_mobile_success.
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
import com.solrolio.sysdk.utils.ToastUtils;

public class ChangeBindMobileFragment extends BaseAccountFragment {
    private EditText oldMobileEdit;
    private EditText newMobileEdit;
    private EditText oldCodeEdit;
    private EditText newCodeEdit;
    // false while the wait after a failed slide verification is running
    private boolean timerShown = true;
    private TextView getNewCodeView;
    private TextView getCodeView;
    /**
     * Serves as the new-number button's cooldown, or as the post-failure wait while timerShown is
     * false. It runs 60,000 ms in 1,000 ms ticks, so 17,900 ms left shows 17s.
     */
    private CountDownTimer newCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (timerShown) {
                if (getNewCodeView.getVisibility() == View.VISIBLE) {
                    getNewCodeView.setEnabled(false);
                }
                getNewCodeView.setText(millisUntilFinished / 1000 + "s");
            } else {
                // Only this timer runs the wait, so it alone writes remainingSeconds.
                remainingSeconds = (int) (millisUntilFinished / 1000);
            }
        }

        @Override
        public void onFinish() {
            // The end of the wait clears it for both buttons; either way this button is ready again.
            timerShown = true;
            getNewCodeView.setEnabled(true);
            getNewCodeView.setText("获取验证码");
        }
    };
    /**
     * Serves as the old-number button's cooldown. It reads no flags and changes only getCodeView.
     */
    private CountDownTimer oldCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The wait runs on newCountDownTimer only, so this cooldown counts on through it.
            if (getCodeView.getVisibility() == View.VISIBLE) {
                getCodeView.setEnabled(false);
            }
            getCodeView.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            getCodeView.setEnabled(true);
            getCodeView.setText("获取验证码");
        }
    };
    /**
     * Holds the seconds left in the wait, and both code buttons put it in their refusal toasts.
     */
    int remainingSeconds;

    @Override
    protected String getLayoutName() {
        return "ls_frg_float_change_bind_mobile";
    }

    @Override
    protected void initViews() {
        initCommonViews();
        oldMobileEdit = findViewByName("et_old_mobile");
        newMobileEdit = findViewByName("et_new_mobile");
        newCodeEdit = findViewByName("et_code_new");
        getNewCodeView = findViewByName("tv_get_new_code");
        // The new number is read before the wait check. While the wait runs, a tap only reports
        // remainingSeconds and opens no verification.
        getNewCodeView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                final String newMobile = newMobileEdit.getText().toString().trim();
                if (!timerShown) {
                    ToastUtils.showShortToast("滑动解锁失败，请稍等" + remainingSeconds + "s再试", getActivity());
                    return;
                }
                requestSmsCode(newMobile, true);
            }
        });
        findViewByName("btn_bind_phone").setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                submitChangeBindMobile();
            }
        });

        oldCodeEdit = findViewByName("et_code");
        getCodeView = findViewByName("tv_get_code");
        // This button shares timerShown with the new-number button, so a failed verification on
        // either blocks both until the wait ends.
        getCodeView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                final String oldMobile = oldMobileEdit.getText().toString().trim();
                if (!timerShown) {
                    ToastUtils.showShortToast("滑动解锁失败，请稍等" + remainingSeconds + "s再试", getActivity());
                    return;
                }
                requestSmsCode(oldMobile, false);
            }
        });
        findViewByName("btn_bind_phone").setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                submitChangeBindMobile();
            }
        });
    }

    /**
     * isNew chooses the prompt for an empty number and which cooldown starts once the SMS is sent.
     * Both numbers go through the same sendBindPhoneSmsCode request.
     */
    private void requestSmsCode(final String phone, final boolean isNew) {

        if (TextUtils.isEmpty(phone)) {
            if (isNew) {
                showToast("请输入新的手机号码");
            } else {
                showToast("请输入原来的手机号码");
            }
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
                        if (isNew) {
                            newCountDownTimer.start();
                        } else {
                            oldCountDownTimer.start();
                        }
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
                // Whichever button started verification, the wait always runs on
                // newCountDownTimer. Cancelling it ends any new-number cooldown, and the restart
                // counts a full 60 seconds with timerShown false.
                newCountDownTimer.cancel();
                timerShown = false;
                newCountDownTimer.start();
            }
        });


    }

    /**
     * Checks run in order: old number, new number, old code, new code, then equality. Only the
     * first problem is reported, so the same number typed into both fields with both codes filled
     * stops at the last check.
     */
    private void submitChangeBindMobile() {
        final String oldMobile = oldMobileEdit.getText().toString().trim();
        if (TextUtils.isEmpty(oldMobile)) {
            showToast("请输入原手机号");
            return;
        }
        final String newMobile = newMobileEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newMobile)) {
            showToast("请输入新的的手机号码");
            return;
        }
        final String oldCode = oldCodeEdit.getText().toString().trim();
        final String newCode = newCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(oldCode)) {
            showToast("请输入原手机验证码");
            return;
        }
        if (TextUtils.isEmpty(newCode)) {
            showToast("请输入新手机验证码");
            return;
        }
        if (oldMobile.equals(newMobile)) {
            showToast("新手机不能和旧手机号码一样");
            return;
        }

        showLoading();
        // The arguments are passed in this order: old number, new number, old code, new code.
        ClientAPI.changeBindPhone(activity, oldMobile, newMobile, oldCode, newCode, new NetCallBack() {
            public void handleSuccess(StatusBean statusBean) {
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                onChangeSuccess(newMobile);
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
     * Updates follow the same order as a first bind: the database row found by session username,
     * then UserSession, then the broadcast, then the listener. The stored row is used without a
     * null check.
     */
    private void onChangeSuccess(String newMobile) {
        showToast("恭喜您，成功绑定手机号");
        // 更新数据库
        UserInfoDao userDao = new UserInfoDao(activity);
        UserInfoDaoBean userBean = userDao.getUserByUsername(UserSession.getInstance().getUsername());
        userBean.setMobile(newMobile);
        userDao.updateUser(userBean);
        userDao.close();

        // 更新内存
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        userInfo.setMobile(newMobile);
        UserSession.getInstance().setUserInfo(userInfo);

        Intent intent = new Intent("action_change_bind_mobile_success");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        localBroadcastManager.sendBroadcast(intent);
        if (listener != null) {
            listener.onFragmentClosed(ChangeBindMobileFragment.class.getName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both timers are cancelled so that neither changes its button after destruction.
        newCountDownTimer.cancel();
        oldCountDownTimer.cancel();
    }
}
