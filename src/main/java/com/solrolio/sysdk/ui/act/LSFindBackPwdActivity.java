/*
 * Password recovery screen. The user enters a phone number, requests an SMS code, then submits the
 * code with a new password. A code request first opens a verification screen through
 * ActivityNavigator.startVerifyCode. If verification succeeds, the SMS is requested and a
 * 60-second countdown disables the get-code button. If it fails, the same timer runs as a lockout
 * while slideUnlocked is false. The single CountDownTimer serves both roles: its callbacks branch
 * on slideUnlocked, and it is cancelled in onDestroy. Leaving with back, or after a successful
 * reset, opens the login screen.
 */
package com.solrolio.sysdk.ui.act;

import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolio.sysdk.bean.base.StatusBean;
import com.solrolio.sysdk.callback.VerifyCallBack;
import com.solrolio.sysdk.config.GameConfig;
import com.solrolio.sysdk.http.ClientAPI;
import com.solrolio.sysdk.http.callback.NetCallBack;
import com.solrolio.sysdk.ui.act.base.BaseActivity;
import com.solrolio.sysdk.ui.click.ThrottledClickListener;
import com.solrolio.sysdk.utils.ActivityNavigator;
import com.solrolio.sysdk.utils.NetworkUtils;
import com.solrolio.sysdk.utils.ResourceUtils;
import com.solrolio.sysdk.utils.ToastUtils;

public class LSFindBackPwdActivity extends BaseActivity {


    private EditText phoneInput, codeInput, passwordInput;
    private TextView getCodeButton;
    private ImageView passwordToggle;
    /**
     * Flipped on each tap of the eye icon. The field starts unmasked, so the first tap masks the
     * text and the next tap unmasks it.
     */
    private boolean passwordVisible = false;

    /**
     * True is the normal state. False means a lockout after a failed verification is counting
     * down; onFinish sets it back to true.
     */
    private boolean slideUnlocked = true;

    /**
     * Runs for 60,000 ms with a tick every 1,000 ms, so about sixty ticks whichever role it is
     * playing.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onFinish() {
            if (slideUnlocked) {
                getCodeButton.setEnabled(true);
                getCodeButton.setText("获取验证码");
            } else {
                // When a lockout ends, only the flag is reset; the button's enabled state and text
                // are left alone.
                slideUnlocked = true;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (slideUnlocked) {
                // The button is disabled only while it is visible.
                if (getCodeButton.getVisibility() == View.VISIBLE) {
                    getCodeButton.setEnabled(false);
                }
                // Integer division drops the fraction, so 45,999 ms left shows as "45s".
                getCodeButton.setText(millisUntilFinished / 1000 + "s");
            } else {
                // Kept for the lockout toast in the get-code click handler, so 12,300 ms left
                // reads as 12 seconds there.
                countdownSeconds = (int) (millisUntilFinished / 1000);
            }
        }
    };

    /**
     * Written only during a lockout; outside one it keeps its last value.
     */
    int countdownSeconds;

    /**
     * Only checks that the phone number is non-empty. Its format is checked later, in
     * submitResetPassword.
     */
    private void sendSmsCode() {
        final String phoneNumber = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast("请输入手机号");
        } else {
            ActivityNavigator.startVerifyCode(this, new VerifyCallBack() {
                @Override
                public void onSuccess() {
                    // 显示加载弹窗
                    showDefaultLoading();

                    // The loading dialog shown just above is dismissed in both callbacks, but only
                    // if the activity is not finishing.
                    ClientAPI.sendFindBackPwdSmsCode(LSFindBackPwdActivity.this, phoneNumber, new NetCallBack() {
                        public void onSmsSent(StatusBean statusBean) {
                            if (!isFinishing()) {
                                dismissLoading();
                                showToast("短信验证码已发送到您的手机，请注意查收");
                                // The countdown starts only after the server confirms the send, so
                                // a failed send leaves the button usable.
                                countDownTimer.start();
                            }
                        }

                        @Override
                        public void onResponse(Object response) {
                            onSmsSent((StatusBean) response);
                        }

                        @Override
                        public void onResponseError(String errorMessage) {
                            if (!isFinishing()) {
                                dismissLoading();
                                showToast(errorMessage);
                            }
                        }
                    });
                }

                @Override
                public void onFail() {
                    // Cancelling first makes a countdown that is already running restart from 60
                    // seconds, now as a lockout.
                    countDownTimer.cancel();
                    slideUnlocked = false;
                    countDownTimer.start();
                }
            });

        }
    }

    /**
     * 提交重置密码
     */
    private void submitResetPassword() {
        // Checks run in a fixed order: phone present, phone format, code present, password
        // present. The first failure shows its toast and stops before any request.
        final String phoneNumber = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast("请输入手机号");
            return;
        }

        if (!NetworkUtils.isValidPhone(phoneNumber)) {
            showToast("请输入正确的手机号");
            return;
        }



        final String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }

        // Trimming drops surrounding spaces before sending, and a password made only of spaces
        // counts as empty.
        final String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }



        // 显示加载弹窗
        showDefaultLoading();

        ClientAPI.resetPassword(this, phoneNumber, code, password, new NetCallBack() {
            public void onResetSuccess(StatusBean statusBean) {
                if (isFinishing()) {
                    return;
                }

                dismissLoading();
                showToast("找回密码成功");

                // onBackPressed closes this screen and also opens the login screen.
                onBackPressed();
            }

            @Override
            public void onResponse(Object response) {
                onResetSuccess((StatusBean) response);
            }

            @Override
            public void onResponseError(String errorMessage) {
                if (!isFinishing()) {
                    dismissLoading();
                    showToast(errorMessage);
                }
            }
        });
    }

    private TextView qqText;

    @Override
    protected void initView() {
        phoneInput = findView("et_username");
        codeInput = findView("et_code");
        passwordInput = findView("et_pwd");
        getCodeButton = findView("tv_get_code");
        passwordToggle = findView("iv_pwd_visible");
        qqText = findView("tv_qq_number");

        findView("iv_back").setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                onBackPressed();
            }
        });
        getCodeButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // During a lockout, a tap only reports the seconds left, taken from the last tick.
                if (!slideUnlocked) {
                    ToastUtils.showShortToast("滑动解锁失败，请稍等" + countdownSeconds + "s再试", LSFindBackPwdActivity.this);
                    return;
                }


                sendSmsCode();
            }
        });

        findView("btn_ok").setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                submitResetPassword();
            }
        });

        findView("tv_connect_customer_service").setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                ActivityNavigator.openQqChat(LSFindBackPwdActivity.this, GameConfig.serviceQq);
            }
        });
        // The password field starts with the visible-password input type.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        passwordToggle.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (passwordVisible) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordToggle.setImageResource(ResourceUtils.getDrawableId(LSFindBackPwdActivity.this, "ls_ic_pwd_visible"));
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordToggle.setImageResource(ResourceUtils.getDrawableId(LSFindBackPwdActivity.this, "ls_ic_pwd_gone"));

                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                passwordInput.setSelection(passwordInput.length());
                passwordVisible = !passwordVisible;
            }
        });
        qqText.setText("QQ:" + GameConfig.serviceQq);
    }

    @Override
    protected String getLayoutName() {
        return "ls_activity_find_back_pwd";
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The login screen is started after the default back handling has closed this one.
        ActivityNavigator.startLogin(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so no tick or finish touches this activity's views after it is
        // destroyed.
        countDownTimer.cancel();
    }
}
