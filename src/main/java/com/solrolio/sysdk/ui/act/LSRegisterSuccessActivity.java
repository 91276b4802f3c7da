/*
 * Confirmation screen shown after registration. It shows the new account name and password from
 * UserSession and offers a link to bind a phone. Pressing OK or back goes to real-name auth when
 * requireRealname or realnameLogin is set, and otherwise goes to the billboard. The bind link goes
 * to phone binding instead.
 */
package com.solrolio.sysdk.ui.act;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.solrolio.sysdk.config.GameConfig;
import com.solrolio.sysdk.config2.UserSession;
import com.solrolio.sysdk.ui.act.base.BaseActivity;
import com.solrolio.sysdk.utils.ActivityNavigator;
import com.solrolio.sysdk.utils.ResourceUtils;

public class LSRegisterSuccessActivity extends BaseActivity {

    private void onOkClick() {
        if (GameConfig.requireRealname || GameConfig.realnameLogin) {
            ActivityNavigator.startRealNameAuth(this);
        } else {
            ActivityNavigator.startBillboard(this);
        }
        finish();
    }

    @Override
    protected void initView() {
        TextView accountView = findView("tv_account");
        accountView.setText("账号：" + UserSession.getInstance().getUsername());
        TextView pwdView = findView("tv_pwd");
        // The password is read from the session's UserInfo, so UserSession must already hold the
        // just-registered account.
        pwdView.setText("密码：" + UserSession.getInstance().getUserInfo().getPassword());
        findView("btn_ok").setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onOkClick();
            }
        });
        TextView textView = findView("tv_to_bind_phone");
        SpannableString ss = new SpannableString("现在去绑定>>");
        // The span covers the whole text, so any tap on the link opens phone binding and finishes
        // this screen. updateDrawState colours the link with ls_red_common and keeps the default
        // link styling from super.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ActivityNavigator.startBindPhone(LSRegisterSuccessActivity.this);
                finish();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(ResourceUtils.getColorId(LSRegisterSuccessActivity.this,
                        "ls_red_common")));// 设置文字颜色
            }
        }, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ClickableSpan taps only reach onClick when LinkMovementMethod is set; long presses on
        // the view are turned off.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setLongClickable(false);
        // append keeps any text the layout already placed in the view and adds the link after it.
        textView.append(ss);
    }

    @Override
    protected String getLayoutName() {
        return "ls_activity_register_success";
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onBackPressed() {
        // Here super runs first and the next screen starts afterwards, the reverse of onOkClick,
        // which navigates and then calls finish.
        super.onBackPressed();
        if (GameConfig.requireRealname || GameConfig.realnameLogin) {
            ActivityNavigator.startRealNameAuth(this);
        } else {
            ActivityNavigator.startBillboard(this);
        }
    }
}
