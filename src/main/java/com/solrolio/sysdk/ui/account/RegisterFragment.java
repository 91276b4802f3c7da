/*
 * Handles one-key registration. It prefills a generated username and a random eight-digit password
 * shown in plain text, checks the inputs and the agreement box, and calls the register API. On
 * success it logs in straight away through the inherited loginWithAccount. Before that login it
 * captures the window and saves it through ScreenshotUtils, while the form still shows the
 * credentials. The inherited saveLoginInfo then calls the overridden onLoginFinish, which opens
 * the register-success screen instead of the real-name and bind-phone branching.
 */
package com.solrolio.sysdk.ui.account;

import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolio.sysdk.bean.RegisterBean;
import com.solrolio.sysdk.bean.UserInfo;
import com.solrolio.sysdk.http.ClientAPI;
import com.solrolio.sysdk.http.callback.NetCallBack;
import com.solrolio.sysdk.ui.click.ThrottledClickListener;
import com.solrolio.sysdk.utils.ActivityNavigator;
import com.solrolio.sysdk.utils.ResourceUtils;
import com.solrolio.sysdk.utils.ScreenshotUtils;

import java.security.SecureRandom;

public class RegisterFragment extends AccountLoginFragment {

    private CheckBox agreementCheck;

    private EditText usernameInput;
    private EditText passwordInput;
    private Button registerButton;
    private ImageView clearIcon;
    private ImageView passwordToggle;

    /**
     * Holds the captured window image until onDestroy recycles it.
     */
    private Bitmap screenshot;

    private TextView agreementLink;

    /**
     * The flag starts false even though initViews shows the password in plain text, so the first
     * toggle click hides it. The flag flips after every click.
     */
    private boolean passwordVisible = false;

    private void doRegister() {
        // Both fields are trimmed, so surrounding spaces are never sent and a field of only spaces
        // counts as empty.
        final String username = usernameInput.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            showToast("请输入账号");
            return;
        }

        final String password = passwordInput.getText().toString().trim();

        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }

        if (!agreementCheck.isChecked()) {
            showToast("请勾选用户协议");
            return;
        }

        // Loading is not dismissed on success. The callbacks of the follow-up login in
        // loginWithAccount dismiss it.
        showLoading();
        ClientAPI.onekeyRegister(activity, username, password, new NetCallBack() {

            @Override
            public void onResponse(Object response) {
                onRegisterSuccess((RegisterBean) response);
            }

            public void onRegisterSuccess(RegisterBean bean) {
                if (isAdded()) {
                    loginWithAccount(username, password);
                }
            }

            @Override
            public void onResponseError(String error) {
                if (isAdded()) {
                    dismissLoading();
                    showToast(error);
                }
            }
        });
    }

    private void captureScreen() {
        //从屏幕截图
        View decorView = activity.getWindow().getDecorView();
        // Building the drawing cache renders the decor view, which is the whole window, into a
        // bitmap that createBitmap turns into the stored screenshot.
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        screenshot = Bitmap.createBitmap(decorView.getDrawingCache());
        if (screenshot != null) {
            try {
                // Any failure while saving is swallowed, so registration still goes on to the
                // login step.
                ScreenshotUtils.saveScreenshot(activity, screenshot);
            } catch (Exception ignored) {

            }
        }

    }


    private void setListeners() {
        registerButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                doRegister();
            }
        });

        agreementLink.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                ActivityNavigator.showTerms(activity);
            }
        });

        passwordToggle.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (passwordVisible) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordToggle.setImageResource(ResourceUtils.getDrawableId(activity, "ls_ic_pwd_visible"));
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordToggle.setImageResource(ResourceUtils.getDrawableId(activity, "ls_ic_pwd_gone"));
                }
                // Changing the input type moves the cursor, so it is put back at the end of the
                // text.
                passwordInput.setSelection(passwordInput.length());
                passwordVisible = !passwordVisible;
            }
        });

        clearIcon.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                usernameInput.setText("");
            }
        });
    }

    @Override
    protected void onLoginFinish(UserInfo info) {
        ActivityNavigator.startRegisterSuccess(activity);
    }

    @Override
    protected void loginWithAccount(String username, String password) {
        // The capture runs before the login request so the image shows the filled-in form.
        captureScreen();
        super.loginWithAccount(username, password);
    }

    @Override
    protected void initViews() {
        clearIcon = findView(getResourceId("iv_username_clear"));
        agreementCheck = findView(getResourceId("cb_agreement"));
        usernameInput = findView(getResourceId("et_username"));
        passwordInput = findView(getResourceId("et_pwd"));
        registerButton = findView(getResourceId("btn_register"));
        agreementLink = findView(getResourceId("tv_user_agreement"));
        passwordToggle = findView(getResourceId("iv_pwd_visible"));

        // The username is qw, then the seconds since the epoch with their first three digits
        // dropped, then a random number from 10 to 99. Math.random() is in [0,1); times 9 plus 1
        // gives [1,10), and times 10 truncated gives 10 to 99. For example, seconds 1234567890
        // gives 4567890, so a name could be qw456789042.
        String name = "qw" + String.valueOf(System.currentTimeMillis() / 1000).substring(3) + (int) ((Math.random() * 9 + 1) * 10);
        usernameInput.setText(name);
        usernameInput.setSelection(usernameInput.getText().length());

        // 8 位随机初始密码
        int pwd = new SecureRandom().nextInt(90000000) + 10000000;
        // nextInt(90000000) yields 0 to 89999999, and adding 10000000 gives 10000000 to 99999999,
        // so the value always has eight digits.
        passwordInput.setText(pwd + "");
        // The generated password is shown in plain text so it can be read.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        // 监听输入框变化
        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the username field has text.
                clearIcon.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        setListeners();
    }

    @Override
    protected String getLayoutName() {
        return "ls_frg_one_key_register";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bitmap is recycled only if a capture happened and it was not already recycled.
        if (screenshot != null && !screenshot.isRecycled()) {
            screenshot.recycle();
            screenshot = null;
        }
    }
}
