/*
 * Runs the shared steps after a login: it stores the user record, makes it the current session,
 * reports it to analytics and picks the next screen. Subclasses call loginWithAccount once
 * registration succeeds. Its callback calls saveLoginInfo, which calls onLoginFinish and then
 * closes the activity, so a subclass can override onLoginFinish to choose a different next screen.
 * Every callback checks isAdded before touching the UI, because the fragment may be detached while
 * the request is in flight.
 */
package com.solrolio.sysdk.ui.account;

import com.solrolio.sysdk.bean.LoginBean;
import com.solrolio.sysdk.bean.UserInfo;
import com.solrolio.sysdk.bean.UserInfoDaoBean;
import com.solrolio.sysdk.config.GameConfig;
import com.solrolio.sysdk.config2.FloatViewManager;
import com.solrolio.sysdk.config2.UmengReporter;
import com.solrolio.sysdk.config2.UserSession;
import com.solrolio.sysdk.database.UserInfoDao;
import com.solrolio.sysdk.http.ClientAPI;
import com.solrolio.sysdk.http.callback.NetCallBack;
import com.solrolio.sysdk.ui.account.base.BaseFragment;
import com.solrolio.sysdk.utils.ActivityNavigator;
import com.solrolio.sysdk.utils.ConfigUtils;

public abstract class AccountLoginFragment extends BaseFragment {

    /**
     * 登录完成后
     */
    protected void onLoginFinish(UserInfo info) {
        // There are three outcomes. Real-name login goes to authentication and closes the activity
        // here. Otherwise it goes to authentication if that is required, else to the bind-phone
        // tips when the phone is unbound and tips are enabled, else to the billboard.
        if (GameConfig.realnameLogin) {
            //实名登录，进入实名认证页面
            ActivityNavigator.startRealNameAuth(activity);
            //关闭activity
            finishActivity();
        } else {
            //非实名登录
            if (GameConfig.requireRealname) {
                //要求实名，进入实名认证页面
                ActivityNavigator.startRealNameAuth(activity);
            } else {
                //未绑定手机且开启了绑定提示时，跳转至绑定手机提示页面，否则进入公告页面
                if (!info.isBindPhone() && ConfigUtils.isBindPhoneTipsEnabled(activity)) {
                    ActivityNavigator.startBindPhoneTips(activity);
                } else {
                    ActivityNavigator.startBillboard(activity);
                }
            }

        }
    }


    /**
     * 保存账号密码，并变更状态为登陆状态
     * <p>
     * 同时跳转页面
     */
    protected void saveLoginInfo(String username, UserInfo info, String password) {
        // The password is set on the info object before storing, so both the saved record and the
        // session carry it.
        info.setPassword(password);

        // Without basic permissions the account is not written to the local database, but the
        // session below is still set, so the login still completes.
        if (hasBasicPermissions()) {
            UserInfoDao dao = new UserInfoDao(activity);
            dao.saveUser(new UserInfoDaoBean(info));
            dao.close();
        }

        UserSession.getInstance().setUserInfo(info);
        FloatViewManager.getInstance().showFloatView();

        //友盟
        com.umeng.analytics.MobclickAgent.onProfileSignIn(info.getUsername());
        UmengReporter.reportLogin(activity, info.getUserid());
        // The next screen is started before this activity is finished.
        onLoginFinish(info);
        //关闭activity
        finishActivity();
    }


    /*
     * 注册成功后使用账号密码登录
     */
    protected void loginWithAccount(final String username, final String password) {

        showToast("注册成功");
        UmengReporter.reportRegister(activity, username);

        // The loading indicator shown by the caller stays up through this request, and both
        // callbacks dismiss it. On error the user is sent to the login screen, because
        // registration has already succeeded but no session was set.
        ClientAPI.doLogin(activity, username, password, new NetCallBack() {
            @Override
            public void onResponse(Object response) {
                onLoginSuccess((LoginBean) response);
            }

            public void onLoginSuccess(LoginBean bean) {
                if (isAdded()) {
                    dismissLoading();
                    saveLoginInfo(username, bean.getData(), password);
                }
            }

            @Override
            public void onResponseError(String error) {
                if (isAdded()) {
                    dismissLoading();
                    ActivityNavigator.startLogin(activity);
                    showToast(error);
                }
            }
        });
    }

}
