/*
 * Drives the account-and-password login screen. It prefills the most recently saved account and
 * lets the user pick another saved account from a dropdown. It then sends the credentials through
 * ClientAPI.doLogin. On success it saves the account locally, but only when basic permissions are
 * granted. It also puts the account in UserSession, reports it to analytics, and makes a second
 * request for real-name status to choose the next screen before finishing. A failed login and a
 * back press both notify the registered LoginCallBack, and userInfoDao is opened in initData and
 * closed in onDestroy under the same permission check.
 */
package com.solrolio.sysdk.ui.act;

import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrolio.sysdk.bean.AuthenticInfoBean;
import com.solrolio.sysdk.bean.LoginBean;
import com.solrolio.sysdk.bean.UserInfo;
import com.solrolio.sysdk.bean.UserInfoDaoBean;
import com.solrolio.sysdk.callback.LoginCallBack;
import com.solrolio.sysdk.config.GameConfig;
import com.solrolio.sysdk.config2.CallBackManager;
import com.solrolio.sysdk.config2.FloatViewManager;
import com.solrolio.sysdk.config2.NoticeManager;
import com.solrolio.sysdk.config2.UmengReporter;
import com.solrolio.sysdk.config2.UserSession;
import com.solrolio.sysdk.database.UserInfoDao;
import com.solrolio.sysdk.http.ClientAPI;
import com.solrolio.sysdk.http.callback.NetCallBack;
import com.solrolio.sysdk.ui.act.base.BaseActivity;
import com.solrolio.sysdk.ui.click.ThrottledClickListener;
import com.solrolio.sysdk.ui.widget.AccountPopupWindow;
import com.solrolio.sysdk.utils.ActivityNavigator;
import com.solrolio.sysdk.utils.ConfigUtils;
import com.solrolio.sysdk.utils.KeyboardUtils;
import com.solrolio.sysdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class LSLoginActivity extends BaseActivity {

    private Button loginButton;
    private LinearLayout usernameLayout;
    private EditText usernameEdit;
    private EditText pwdEdit;
    private ImageView moreUsernameIcon;
    private TextView forgetPwdView;
    private AccountPopupWindow accountPopup;
    private UserInfoDao userInfoDao;
    /**
     * Saved accounts shown in the dropdown. This same list is handed to AccountPopupWindow, so the
     * item-click position indexes straight into it.
     */
    private List<UserInfoDaoBean> userList = new ArrayList<>();
    private ImageView pwdVisibleIcon;
    /**
     * Read and flipped by the eye icon's handler. While it is true, the next click shows the
     * password as plain text.
     */
    private boolean pwdVisible = true;

    /**
     * The popup is built only on first open, sized to usernameLayout's width at that moment, and
     * reused afterwards. The dismiss listener is set again on every show and restores the
     * down-arrow icon that the click handler switched to up.
     */
    private void showUserDropdown() {
        if (accountPopup == null) {
            accountPopup = new AccountPopupWindow(this, usernameLayout.getWidth(), userList,
                    new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // Choosing a row fills both fields with that saved username and
                            // password and closes the popup.
                            UserInfoDaoBean user = userList.get(position);
                            if (user != null) {
                                usernameEdit.setText(user.getUsername());
                                pwdEdit.setText(user.getPwd());
                                dismissUserDropdown();
                            }

                        }
                    }, new AccountPopupWindow.AccountSelectListener() {
                @Override
                public void onAccountDeleted(String deletedAccount) {
                    // Compared against the trimmed typed username. When the removed account is the
                    // one on screen, both fields are cleared so its password does not stay filled
                    // in.
                    if (deletedAccount.equals(usernameEdit.getText().toString().trim())) {
                        usernameEdit.setText("");
                        pwdEdit.setText("");
                    }
                }
            });
        }
        accountPopup.showBelow(usernameLayout);
        accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                moreUsernameIcon.setImageResource(ResourceUtils.getDrawableId(LSLoginActivity.this, "ls_ic_username_more_down"));
            }
        });

    }

    /**
     * Does nothing if the dropdown has never been opened.
     */
    private void dismissUserDropdown() {
        if (accountPopup != null) {
            accountPopup.dismiss();
        }
    }

    /**
     * Both fields are trimmed before the check, so input of only spaces counts as empty and sends
     * nothing. Validation stops at the first empty field, checking the username before the
     * password.
     */
    private void attemptLogin() {
        final String username = usernameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            showToast("请输入账号");
            return;
        }
        final String password = pwdEdit.getText().toString().trim();

        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }

        showLoading("登录中...");
        // The callback gets an untyped object; onResponse casts it to LoginBean and forwards it to
        // handleResponse.
        ClientAPI.doLogin(this, username, password, new NetCallBack() {
            public void handleResponse(LoginBean response) {
                // A null response returns here without dismissing the loading dialog, just as a
                // finishing activity does.
                if (isFinishing() || response == null) {
                    return;
                }
                dismissLoading();
                // The trimmed password the user typed is passed on so handleLoginSuccess can
                // attach it to the returned UserInfo before saving.
                handleLoginSuccess(username, response.getData(), password);
            }

            @Override
            public void onResponse(Object o) {
                handleResponse((LoginBean) o);
            }

            @Override
            public void onResponseError(String error) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                // Before the error toast appears, the host's LoginCallBack, if one is registered,
                // is told the login failed.
                LoginCallBack loginCallBack = CallBackManager.getInstance().getLoginCallBack();
                if (loginCallBack != null) {
                    loginCallBack.onLoginFail();
                }
                showToast(error);
            }
        });
    }

    /**
     * Picks the screen after login. The bind-phone prompt appears only when the account has no
     * bound phone and the config enables that prompt. For example, an unbound account with the
     * prompt disabled goes to the billboard.
     */
    private void navigateAfterLogin(UserInfo userInfo) {
        if (!userInfo.isBindPhone() && ConfigUtils.isBindPhoneTipsEnabled(this)) {
            ActivityNavigator.startBindPhoneTips(this);
        } else {
            ActivityNavigator.startBillboard(this);
        }
    }

    /**
     * The password is set on userInfo before it is copied into UserInfoDaoBean, so the saved
     * record includes it. Local saving is skipped without basic permissions, matching initData,
     * which only reads saved accounts under the same check.
     */
    private void handleLoginSuccess(String username, final UserInfo userInfo, String password) {
        showToast("登录成功");
        userInfo.setPassword(password);
        if (hasBasicPermissions()) {
            UserInfoDaoBean userInfoDaoBean = new UserInfoDaoBean(userInfo);
            userInfoDao.saveUser(userInfoDaoBean);
        }
        UserSession.getInstance().setUserInfo(userInfo);

        com.umeng.analytics.MobclickAgent.onProfileSignIn(userInfo.getUsername());
        UmengReporter.reportLogin(this, userInfo.getUserid());
        FloatViewManager.getInstance().showFloatView();
        showDefaultLoading();
        // The real-name result chooses the next screen. In both the success and the error path,
        // the activity finishes only after that navigation has started.
        ClientAPI.getAuthenticInfo(this, new NetCallBack() {
            public void handleResponse(AuthenticInfoBean response) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                // An unverified account goes to real-name auth if either realnameLogin or
                // requireRealname is set. Otherwise, and for any verified account,
                // navigateAfterLogin decides.
                if (!response.getData().isAuthentic()) {
                    if (GameConfig.realnameLogin || GameConfig.requireRealname) {
                        ActivityNavigator.startRealNameAuth(LSLoginActivity.this);
                    } else {
                        navigateAfterLogin(userInfo);
                    }
                } else {
                    navigateAfterLogin(userInfo);
                }
                finish();
            }

            @Override
            public void onResponse(Object o) {
                handleResponse((AuthenticInfoBean) o);
            }

            @Override
            public void onResponseError(String error) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                // If the real-name check fails, the user is not blocked: navigation continues as
                // if no real-name step were needed.
                navigateAfterLogin(userInfo);
                finish();
            }
        });
    }

    private void setupListeners() {
        loginButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                attemptLogin();
            }
        });
        moreUsernameIcon.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // The arrow switches to up before the popup opens, and the popup's dismiss
                // listener switches it back. Any state other than keyboard_hide, including null,
                // takes the 400 ms delayed path.
                KeyboardUtils.hideKeyboard(LSLoginActivity.this);
                moreUsernameIcon.setImageResource(ResourceUtils.getDrawableId(LSLoginActivity.this, "ls_ic_username_more_up"));
                String keyboardState = KeyboardUtils.getKeyboardState(LSLoginActivity.this);
                if (!"keyboard_hide".equals(keyboardState)) {
                    // 等待软键盘收起后再显示账号列表
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showUserDropdown();
                        }
                    }, 400);
                } else {
                    showUserDropdown();
                }
            }
        });
        forgetPwdView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Going to password recovery or to registration finishes this screen, so pressing
                // back there does not return to this login form.
                ActivityNavigator.startFindPassword(LSLoginActivity.this);
                finish();
            }
        });

        findView("tv_register").setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                ActivityNavigator.startRegister(LSLoginActivity.this);
                finish();
            }
        });
        pwdVisibleIcon.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                // When pwdVisible is true, this click shows the password as plain text; when
                // false, it masks the password again. The flag flips after every click, so clicks
                // alternate between the two states.
                if (pwdVisible) {
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pwdVisibleIcon.setImageResource(ResourceUtils.getDrawableId(LSLoginActivity.this, "ls_ic_pwd_visible"));
                } else {
                    pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    pwdVisibleIcon.setImageResource(ResourceUtils.getDrawableId(LSLoginActivity.this, "ls_ic_pwd_gone"));
                }
                // Keeps the cursor at the end of the text after the input type changes.
                pwdEdit.setSelection(pwdEdit.length());
                pwdVisible = !pwdVisible;
            }
        });
    }

    private void requestNotice() {
        NoticeManager.getInstance().requestNotice(this);
    }

    @Override
    protected void initView() {
        // Listeners are attached only after every field is assigned, because the handlers read
        // those fields.
        loginButton = findView("btn_login");
        usernameLayout = findView("ll_username");
        usernameEdit = findView("et_username");
        pwdEdit = findView("et_pwd");
        moreUsernameIcon = findView("iv_more_username");
        forgetPwdView = findView("tv_forget_pwd");
        pwdVisibleIcon = findView("iv_pwd_visible");
        setupListeners();
    }

    @Override
    protected String getLayoutName() {
        return "ls_activity_login";
    }

    /**
     * Writes into usernameEdit and pwdEdit, so initView must already have run. Without basic
     * permissions, the dropdown list stays empty and the fields start blank. The notice request is
     * sent either way.
     */
    @Override
    protected void initData() {
        userInfoDao = new UserInfoDao(this);

        if (hasBasicPermissions()) {
            ArrayList<UserInfoDaoBean> daoUserList = userInfoDao.getAllUsers();
            if (daoUserList != null) {
                if (daoUserList.size() > 0) {
                    userList.addAll(daoUserList);
                }
            }

            //显示最新登录账号密码
            UserInfoDaoBean user = userInfoDao.getLatestUser();
            if (user != null) {
                usernameEdit.setText(user.getUsername());
                // Moves the cursor to the end of the prefilled username.
                usernameEdit.setSelection(usernameEdit.getText().length());
                pwdEdit.setText(user.getPwd());
            }
        }
        requestNotice();
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen and reports the login as cancelled to the registered
        // LoginCallBack, if there is one.
        super.onBackPressed();
        LoginCallBack loginCallBack = CallBackManager.getInstance().getLoginCallBack();
        if (loginCallBack != null) {
            loginCallBack.onLoginCancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closed under the same permission check that guards its use. The null check covers a
        // destroy that happens before initData has run.
        if (hasBasicPermissions() && userInfoDao != null) {
            userInfoDao.close();
        }
    }
}
