/*
 * Hosts a slider captcha and reports the result to a static callback that must be set through
 * setVerifyCallback before the captcha reports. onFail tells the callback and starts a 60-second
 * lockout timer that turns off refresh and counts down in the captcha's tip text. onFailed only
 * refreshes the puzzle, and onPass closes the screen and then reports success.
 */
package com.solrolio.sysdk.ui.act;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Toast;

import com.solrolio.sysdk.callback.VerifyCallBack;
import com.solrolio.sysdk.ui.act.base.BaseActivity;
import com.solrolio.sysdk.ui.widget.captcha.Captcha;

public class LSvVrifyCodeActivity extends BaseActivity {
    private  Captcha captcha;
    /**
     * Static, so it is shared by all instances and outlives this screen; it is read without a null
     * check in onFail and onPass.
     */
    private static VerifyCallBack callback;

    public static void setVerifyCallback(VerifyCallBack callBack){
        callback = callBack;
    }

    @Override
    protected String getLayoutName() {
        return "ls_activity_verify_code";
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        captcha = findView("captCha");
        captcha.setBlockSize(88);
        findView("iv_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        captcha.setCaptchaListener(new Captcha.CaptchaListener() {
            @Override
            public String onFail() {
                callback.onFail();
                countDownTimer.start();
                return "验证失败，请稍等60s再试";
            }

            @Override
            public String onFailed(int failCount) {
                Toast.makeText(LSvVrifyCodeActivity.this, "验证失败",Toast.LENGTH_SHORT).show();
                captcha.refresh(captcha.failCount);
                return "验证失败,已失败"+failCount+"次";
            }

            @Override
            public String onPass(long costMillis) {
                Toast.makeText(LSvVrifyCodeActivity.this, "验证成功",Toast.LENGTH_SHORT).show();
                // finish only schedules closing, so the success callback below still runs.
                finish();
                callback.onSuccess();
                return "验证通过,耗时"+costMillis+"毫秒";
            }
        });
    }

    /**
     * Created with the instance, before onCreate, so it exists when onFail starts it; it ticks
     * once per second, e.g. 42000 ms left shows "42s".
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            captcha.setCanRefresh(false);
            captcha.tipView.setText("验证失败，请稍等"+millisUntilFinished/1000+"s再试");
        }

        @Override
        public void onFinish() {
            captcha.setCanRefresh(true);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled so no tick or finish updates the captcha after the screen is gone.
        countDownTimer.cancel();
    }

}
