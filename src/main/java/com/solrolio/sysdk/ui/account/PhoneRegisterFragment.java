/*
 * Collects a phone number, SMS code and password, checks them locally, registers through
 * ClientAPI.phoneRegister, and on success signs in through the inherited loginWithAccount with the
 * same credentials. Requesting a code first opens a verification screen through
 * ActivityNavigator.startVerifyCode. If that passes, the SMS request is sent and a 60-second
 * cooldown starts on the get-code view. If it fails, the same timer runs in a lockout mode
 * instead. The timer, canResend and countdownSeconds are state shared between the click handlers
 * and the timer callbacks, and the views must be bound in initViews before any listener can fire.
 */
package com.solrolio.sysdk.ui.account;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolio.sysdk.bean.RegisterBean;
import com.solrolio.sysdk.bean.base.StatusBean;
import com.solrolio.sysdk.callback.VerifyCallBack;
import com.solrolio.sysdk.http.ClientAPI;
import com.solrolio.sysdk.http.callback.NetCallBack;
import com.solrolio.sysdk.ui.click.ThrottledClickListener;
import com.solrolio.sysdk.utils.ActivityNavigator;
import com.solrolio.sysdk.utils.NetworkUtils;
import com.solrolio.sysdk.utils.ResourceUtils;
import com.solrolio.sysdk.utils.ToastUtils;

public class PhoneRegisterFragment extends AccountLoginFragment {

    private EditText usernameEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private ImageView pwdToggleView;
    private TextView userAgreementView;

    private CheckBox agreementBox;
    private TextView getCodeView;
    private Button registerButton;

    /**
     * Read before it is flipped on each toggle click, so the branch taken depends on the value
     * from before the click.
     */
    private boolean pwdVisible = false;
    /**
     * True means the timer is a resend cooldown drawn on getCodeView. False means a lockout after
     * failed verification, during which get-code clicks only show a toast, and the lockout's
     * onFinish sets it back to true.
     */
    private boolean canResend = true;
    /**
     * Written only while the lockout runs, so the toast in the get-code handler can show the
     * seconds left.
     */
    int countdownSeconds;

    /**
     * A single 60-second timer ticking once a second serves both the cooldown and the lockout;
     * canResend decides which one a tick belongs to.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 42,700 ms left shows as 42s.
            if (canResend) {
                if (getCodeView.getVisibility() == View.VISIBLE) {
                    getCodeView.setEnabled(false);
                }
                getCodeView.setText(millisUntilFinished / 1000 + "s");
            } else {
                // In lockout the label is left as it is; only the remaining seconds are kept.
                countdownSeconds = (int) (millisUntilFinished / 1000);
            }
        }

        @Override
        public void onFinish() {
            // After a cooldown the view is re-enabled and its label restored; after a lockout the
            // view is not touched and only canResend is reset.
            if (canResend) {
                getCodeView.setEnabled(true);
                getCodeView.setText("获取验证码");
            } else {
                canResend = true;
            }
        }
    };

    private void setupListeners() {
        userAgreementView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(android.view.View v) {
                ActivityNavigator.showTerms(activity);
            }
        });
        getCodeView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(android.view.View v) {
                // During the lockout no code is requested; the toast reports the countdownSeconds
                // saved by the last tick.
                if (!canResend) {
                    ToastUtils.showShortToast("滑动解锁失败，请稍等" + countdownSeconds + "s再试", getActivity());
                    return;
                }
                sendVerifyCode();
            }
        });
        registerButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(android.view.View v) {
                register();
            }
        });
        pwdToggleView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(android.view.View v) {

            }
        });
        // A View holds one click listener, so this plain listener replaces the throttled one set
        // just above and toggle clicks are not throttled.
        pwdToggleView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (pwdVisible) {
                    passwordEdit.setInputType(
                            android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pwdToggleView.setImageResource(ResourceUtils.getDrawableId(activity, "ls_ic_pwd_visible"));
                } else {
                    passwordEdit.setInputType(
                            android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pwdToggleView.setImageResource(ResourceUtils.getDrawableId(activity, "ls_ic_pwd_gone"));
                }
                // Moves the cursor back to the end of the text after the input type changes.
                passwordEdit.setSelection(passwordEdit.length());
                pwdVisible = !pwdVisible;
            }
        });
    }

    /**
     * Checks run in order: phone, then code, then password, then the agreement box. The first
     * failure shows a toast and returns before any network call. The phone is trimmed and must
     * pass NetworkUtils.isValidPhone.
     */
    private void register() {
        final String phone = usernameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || !NetworkUtils.isValidPhone(phone)) {
            showToast("请输入正确的手机号");
            return;
        }
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        final String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }
        if (!agreementBox.isChecked()) {
            showToast("请勾选用户协议");
            return;
        }
        // Both callbacks dismiss this loading dialog, but only while the fragment is still added.
        showLoading();
        ClientAPI.phoneRegister(activity, phone, password, code, new NetCallBack() {
            public void onRegisterSuccess(RegisterBean bean) {
                if (PhoneRegisterFragment.this.isAdded()) {
                    PhoneRegisterFragment.this.dismissLoading();

                    // Signs in with the trimmed phone and password that were just registered.
                    loginWithAccount(phone, password);
                }
            }

            @Override
            public void onResponse(Object o) {
                onRegisterSuccess((RegisterBean) o);
            }

            @Override
            public void onResponseError(String msg) {
                if (PhoneRegisterFragment.this.isAdded()) {
                    PhoneRegisterFragment.this.dismissLoading();
                    PhoneRegisterFragment.this.showToast(msg);
                }
            }
        });
    }

    @Override
    protected void loginWithAccount(String account, String pwd) {
        super.loginWithAccount(account, pwd);
    }

    @Override
    protected void initViews() {
        this.getCodeView = findView(getResourceId("tv_get_code"));
        this.codeEdit = findView(getResourceId("et_code"));
        this.agreementBox = findView(getResourceId("cb_agreement"));
        this.usernameEdit = findView(getResourceId("et_username"));
        this.passwordEdit = findView(getResourceId("et_pwd"));
        this.registerButton = findView(getResourceId("btn_register"));
        this.userAgreementView = findView(getResourceId("tv_user_agreement"));
        this.pwdToggleView = findView(getResourceId("iv_pwd_visible"));
        // Starts with the visible-password type, so the password shows as plain text until it is
        // toggled.
        this.passwordEdit.setInputType(
                android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        setupListeners();
    }

    @Override
    protected String getLayoutName() {
        return "ls_frg_phone_register";
    }

    /**
     * Here the phone is neither trimmed nor checked with isValidPhone; only an empty field is
     * refused before verification starts.
     */
    public void sendVerifyCode() {
        String phone = usernameEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入正确的手机号");
            return;
        }
        ActivityNavigator.startVerifyCode(getActivity(), new VerifyCallBack() {
            @Override
            public void onSuccess() {
                //发送验证码给服务器
                showLoading();
                ClientAPI.sendRegisterSmsCode(activity, phone, new NetCallBack() {
                    public void onCodeSent(StatusBean bean) {
                        if (PhoneRegisterFragment.this.isAdded()) {
                            dismissLoading();
                            showToast("短信验证码已发送到您的手机，请注意查收");
                            // The cooldown starts only once the server reports the SMS as sent and
                            // the fragment is still added.
                            countDownTimer.start();
                        }
                    }

                    @Override
                    public void onResponse(Object o) {
                        onCodeSent((StatusBean) o);
                    }

                    @Override
                    public void onResponseError(String msg) {
                        if (PhoneRegisterFragment.this.isAdded()) {
                            PhoneRegisterFragment.this.dismissLoading();
                            showToast(msg);
                        }
                    }
                });
            }

            @Override
            public void onFail() {
                // Cancelling first replaces a running timer. canResend is set to false before
                // start so that every tick of the new run records seconds instead of writing the
                // label.
                countDownTimer.cancel();
                canResend = false;
                countDownTimer.start();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so its callbacks stop reaching the views after the fragment is
        // destroyed.
        countDownTimer.cancel();
    }
}
