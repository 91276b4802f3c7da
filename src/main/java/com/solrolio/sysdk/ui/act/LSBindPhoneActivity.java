/*
 * Binds a phone number to the logged-in account using an SMS code that is only sent after a slide
 * check passes. requestSmsCode opens the slide check; success sends the SMS and starts the shared
 * 60 second CountDownTimer, while failure starts the same timer as a local lockout with
 * slideUnlocked false. The timer either shows the seconds left on the get-code view or stores them
 * in countdownSeconds for the lockout toast, and onFinish ends whichever mode is active. bindPhone
 * validates the input and calls ClientAPI.bindPhone; a successful bind, the back key and the close
 * button all lead to the billboard.
 */
package com.solrolio.sysdk.ui.act;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solrolio.sysdk.bean.base.StatusBean;
import com.solrolio.sysdk.callback.VerifyCallBack;
import com.solrolio.sysdk.http.ClientAPI;
import com.solrolio.sysdk.http.callback.NetCallBack;
import com.solrolio.sysdk.config2.UserSession;
import com.solrolio.sysdk.ui.act.base.BaseActivity;
import com.solrolio.sysdk.ui.click.ThrottledClickListener;
import com.solrolio.sysdk.utils.ActivityNavigator;
import com.solrolio.sysdk.utils.NetworkUtils;
import com.solrolio.sysdk.utils.ToastUtils;

/**
 * 绑定手机号界面
 */
public class LSBindPhoneActivity extends BaseActivity {
    //输入登陆手机号
    private EditText phoneInput;
    //输入验证码
    private EditText codeInput;
    //获取验证码
    private TextView getCodeView;
    private TextView usernameView;
    //绑定手机号
    private Button bindButton;
    //当滑动解锁失败时,会将该值设置为false,倒计时结束后恢复为true
    private boolean slideUnlocked = true;
    //上次滑动解锁失败时剩余的时间
    int countdownSeconds;
    //获取验证码的计时器
    //起始毫秒,间隔
    private CountDownTimer codeCountDown = new CountDownTimer(60000, 1000) {

        // One timer serves both modes; at 45300 ms left the view reads 45s, because integer
        // division drops the fraction.
        @Override
        public void onTick(long millisUntilFinished) {
            if (slideUnlocked) {
                // The view is disabled only when visible, but its text is updated either way.
                if (getCodeView.getVisibility() == View.VISIBLE) {
                    getCodeView.setEnabled(false);
                }
                getCodeView.setText(millisUntilFinished / 1000 + "s");
            } else {
                LSBindPhoneActivity.this.countdownSeconds = (int) (millisUntilFinished / 1000);
            }

        }

        @Override
        public void onFinish() {
            // After a normal countdown the view is re-enabled and relabelled; after a lockout only
            // the flag is reset and the view is not touched.
            if (slideUnlocked) {
                getCodeView.setEnabled(true);
                getCodeView.setText("获取验证码");
            } else {
                slideUnlocked = true;
            }

        }
    };

    @Override
    protected String getLayoutName() {
        return "ls_activity_bind_phone";
    }

    @Override
    protected void initView() {
        phoneInput = findView("et_username");
        codeInput = findView("et_code");
        getCodeView = findView("tv_get_code");
        usernameView = findView("tv_username");
        bindButton = findView("btn_bind_phone");

        usernameView.setText("账号：" + UserSession.getInstance().getUsername());

        bindListeners();
    }

    @Override
    protected void initData() {

    }

    private void bindListeners() {

        getCodeView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // During a lockout the click only shows the wait time; the slide check is not
                // opened.
                if (!slideUnlocked) {
                    ToastUtils.showShortToast("滑动解锁失败，请稍等" + countdownSeconds + "s再试", LSBindPhoneActivity.this);
                } else {
                    //获取验证码
                    requestSmsCode();
                }
            }
        });
        bindButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                //绑定手机号
                bindPhone();
            }
        });
        findView("iv_close_window").setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                //等同点击返回
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen; the billboard opens next, just as after a
        // successful bind.
        super.onBackPressed();
        //去公告界面
        ActivityNavigator.startBillboard(LSBindPhoneActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching the views once the screen is gone.
        codeCountDown.cancel();
    }

    /**
     * 绑定手机
     */
    private void bindPhone() {
        //手机验证
        String phone = phoneInput.getText().toString();
        // The phone must be non-empty and pass NetworkUtils.isValidPhone before the code is
        // checked.
        if (TextUtils.isEmpty(phone) || !NetworkUtils.isValidPhone(phone)) {
            showToast("请输入正确的手机号");
            return;
        }
        //验证码
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        //请求绑定手机
        LSBindPhoneActivity.this.showDefaultLoading();
        ClientAPI.bindPhone(this, phone, code, new NetCallBack<StatusBean>() {
            @Override
            public void onResponse(StatusBean statusBean) {
                if (!isFinishing()) {
                    dismissLoading();
                    onBindSuccess();
                }
            }

            @Override
            public void onResponseError(String error) {
                if (!isFinishing()) {
                    dismissLoading();
                    showToast(error);
                }
            }
        });
    }

    private void onBindSuccess() {
        showToast("恭喜您，绑定手机号成功");
        ActivityNavigator.startBillboard(LSBindPhoneActivity.this);
        finish();
    }

    /**
     * 滑动验证通过后发送短信验证码并开始倒计时
     */
    private void requestSmsCode() {
        final String phone = phoneInput.getText().toString();
        // Only emptiness is checked here; the format check runs only in bindPhone.
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入正确的手机号");
            return;
        }
        //弹出滑动验证码
        ActivityNavigator.startVerifyCode(LSBindPhoneActivity.this, new VerifyCallBack() {
            @Override
            public void onFail() {
                //不发送验证码,本地倒计时,在此期间无法再点击
                codeCountDown.cancel();
                slideUnlocked = false;
                codeCountDown.start();
            }

            @Override
            public void onSuccess() {
                showDefaultLoading();
                ClientAPI.sendBindPhoneSmsCode(LSBindPhoneActivity.this, phone, new NetCallBack<StatusBean>() {
                    @Override
                    public void onResponse(StatusBean commonResponse) {
                        if (!isFinishing()) {
                            dismissLoading();
                            showToast("短信验证码已发送到您的手机");
                            // The countdown starts only after the server confirms the SMS was
                            // sent; on error no countdown starts.
                            codeCountDown.start();
                        }
                    }

                    @Override
                    public void onResponseError(String error) {
                        if (!isFinishing()) {
                            dismissLoading();
                            showToast(error);
                        }
                    }
                });
            }

        });

    }
}
