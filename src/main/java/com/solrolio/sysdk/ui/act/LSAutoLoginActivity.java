/*
 * Logs in with the token of the most recently stored user and keeps this screen up for at least
 * three seconds before moving on. initData runs autoLoginWithToken, which reads the latest user
 * from UserInfoDao and either falls back to the login screen or calls doTokenLogin. A successful
 * reply passes through waitThenLogin to handleLoginSuccess, which stores the user in UserSession,
 * shows the float view, asks the server for real-name status and then leaves for the real-name,
 * bind-phone tips or billboard screen before finishing. The shared Handler holds the delayed
 * success step, and both the switch-account button and onDestroy clear it so no login step runs
 * after the user leaves.
 */
package com.solrolio.sysdk.ui.act;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solrolio.sysdk.bean.AuthenticInfoBean;
import com.solrolio.sysdk.bean.LoginBean;
import com.solrolio.sysdk.bean.UserInfo;
import com.solrolio.sysdk.bean.UserInfoDaoBean;
import com.solrolio.sysdk.config.GameConfig;
import com.solrolio.sysdk.database.UserInfoDao;
import com.solrolio.sysdk.http.ClientAPI;
import com.solrolio.sysdk.http.callback.NetCallBack;
import com.solrolio.sysdk.config2.FloatViewManager;
import com.solrolio.sysdk.config2.NoticeManager;
import com.solrolio.sysdk.config2.UmengReporter;
import com.solrolio.sysdk.config2.UserSession;
import com.solrolio.sysdk.ui.act.base.BaseActivity;
import com.solrolio.sysdk.ui.click.ThrottledClickListener;
import com.solrolio.sysdk.utils.ActivityNavigator;
import com.solrolio.sysdk.utils.ConfigUtils;

/**
 * 自动登陆界面
 */
public class LSAutoLoginActivity extends BaseActivity {
    //自动登陆的时候，显示登陆账号的用户名
    private TextView usernameView;

    /**
     * Created in autoLoginWithToken and closed in onDestroy, which checks for null first.
     */
    private UserInfoDao userInfoDao;

    /**
     * Set just before doTokenLogin and read by waitThenLogin to work out how much of the three
     * seconds is left.
     */
    private long startTime;             //记录显示固定时间间隔
    /**
     * Carries the delayed handleLoginSuccess call; removing all its callbacks cancels that call.
     */
    private Handler handler = new Handler();

    @Override
    protected String getLayoutName() {
        return "ls_activity_auto_login";
    }

    @Override
    protected void initView() {
        usernameView = findView("tv_username");

        findView("btn_switch_account").setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Drops a pending delayed success, so the user is not logged in after choosing to
                // switch account.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                //去账号登陆界面
                ActivityNavigator.startLogin(LSAutoLoginActivity.this);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        //执行自动登录逻辑
        autoLoginWithToken();
        //初始化公告管理类，将公告缓存起来
        requestNotice();
    }

    /**
     * Left empty so back does nothing; the screen is left only through switch account or the
     * outcome of the token login.
     */
    @Override
    public void onBackPressed() {
        //不让返回
    }

    /**
     * 固定时间后登陆成功，进入下一步
     */
    private void waitThenLogin(final UserInfo userInfo) {
        // If the token login answered 1200 ms after startTime, the success step is posted 1800 ms
        // later; at 3000 ms or more it runs at once.
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        if (duration < 3000) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleLoginSuccess(userInfo);
                }
            }, 3000 - duration);
        } else {
            handleLoginSuccess(userInfo);
        }
    }

    /**
     * 登陆成功之后的后续流程（实名、绑定手机或公告）
     *
     * @param userInfo 登陆成功之后的用户数据
     */
    private void handleLoginSuccess(UserInfo userInfo) {
        // The session user is set before the float view and the real-name request, so screens
        // opened from the reply can read it.
        this.showToast("登录成功");
        Log.d("gamesdk", "sdk登陆成功（专指sdk，数据还没有给cp）去下一步（公告，实名或者，绑定手机）");
        //设置当前登录的用户
        UserSession.getInstance().setUserInfo(userInfo);
        Log.d("gamesdk", "1");
        com.umeng.analytics.MobclickAgent.onProfileSignIn(userInfo.getUsername());
        Log.d("gamesdk", "2");
        UmengReporter.reportLogin(LSAutoLoginActivity.this, userInfo.getUserid());
        Log.d("gamesdk", "3");
        //展示浮球
        FloatViewManager.getInstance().showFloatView();
        Log.d("gamesdk", "4");
        //获取当前登录用户是否实名信息
        this.showDefaultLoading();
        Log.d("gamesdk", "5");
        // Both callbacks do nothing if the activity is already finishing; otherwise each routes to
        // the next screen and then finishes this one.
        ClientAPI.getAuthenticInfo(LSAutoLoginActivity.this, new NetCallBack<AuthenticInfoBean>() {
            @Override
            public void onResponse(AuthenticInfoBean authenticInfoBean) {
                if (!isFinishing()) {
                    Log.d("gamesdk", "6");
                    dismissLoading();
                    Log.d("gamesdk", "10");
                    // Unauthenticated users go to real-name auth only when realnameLogin or
                    // requireRealname is set; otherwise they continue like authenticated users.
                    if (!authenticInfoBean.getData().isAuthentic()) {
                        Log.d("gamesdk", "11");
                        if ((GameConfig.realnameLogin || GameConfig.requireRealname)) {
                            Log.d("gamesdk", "12");
                            Log.d("gamesdk", "没有实名并且要求实名，所以去实名界面");
                            ActivityNavigator.startRealNameAuth(LSAutoLoginActivity.this);
                            Log.d("gamesdk", "13");
                        } else {
                            Log.d("gamesdk", "41");
                            routeAfterLogin(userInfo);
                        }
                    } else {
                        Log.d("gamesdk", "4");
                        routeAfterLogin(userInfo);
                    }
                    //结束自动登陆界面
                    finish();
                }
            }

            @Override
            public void onResponseError(String error) {
                if (!isFinishing()) {
                    dismissLoading();
                    Log.d("gamesdk", "7");
                    Log.d("gamesdk", "获取身份信息失败");
                    // A failed real-name query does not block login: the user goes on as if
                    // authenticated, to the bind-phone tips or the billboard.
                    routeAfterLogin(userInfo);
                    //结束自动登陆界面
                    finish();
                }
            }
        });
    }

    /**
     * Goes to the billboard when the phone is already bound or the bind-phone tips are turned off
     * in config, and to the bind-phone tips otherwise.
     */
    private void routeAfterLogin(UserInfo userInfo) {
        if (userInfo.isBindPhone() || !ConfigUtils.isBindPhoneTipsEnabled(this)) {
            //去公告界面
            ActivityNavigator.startBillboard(LSAutoLoginActivity.this);
        } else {
            ActivityNavigator.startBindPhoneTips(LSAutoLoginActivity.this);
        }
    }

    /**
     * 初始化公告管理类，将公告缓存起来
     */
    private void requestNotice() {
        NoticeManager.getInstance().requestNotice(this);
    }

    /**
     * 使用token自动登陆  没有token或登录失败去登陆界面
     */
    private void autoLoginWithToken() {
        // Kept in a field so onDestroy can close it.
        userInfoDao = new UserInfoDao(this);
        //查询最近登陆的用户
        final UserInfoDaoBean latestLogUser = userInfoDao.getLatestUser();
        // A null user and an empty token both go to the login screen, skipping startTime and the
        // network call.
        if (latestLogUser == null || TextUtils.isEmpty(latestLogUser.getToken())) {
            //没有就去登陆界面
            ActivityNavigator.startLogin(this);
            finish();
        } else {
            //有就用token自动登陆
            //设置用户昵称到界面
            usernameView.setText(latestLogUser.getUsername());
            //记录登陆开始的时间
            startTime = System.currentTimeMillis();
            // Only a successful reply reaches waitThenLogin; a failure goes straight to the login
            // screen with the server's error text.
            ClientAPI.doTokenLogin(this, latestLogUser.getToken(), new NetCallBack<LoginBean>() {
                @Override
                public void onResponse(LoginBean loginBean) {
                    if (!isFinishing()) {
                        // The isFinishing check skips the success step if the user left through
                        // switch account while the request was in flight.
                        waitThenLogin(loginBean.getData());
                    }
                }

                @Override
                public void onResponseError(String error) {
                    if (!isFinishing()) {
                        dismissLoading();
                        //token登录失败 需要去登录界面
                        ActivityNavigator.startLogin(LSAutoLoginActivity.this);
                        showToast(error);
                        //结束自动登陆界面
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //设置显示界面在中间
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
    }

    @Override
    protected void onDestroy() {
        // Closing the DAO and clearing the Handler here stop the delayed success step from running
        // on a destroyed activity.
        super.onDestroy();
        if (userInfoDao != null) {
            userInfoDao.close();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
