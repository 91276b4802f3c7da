/*
 * Game-side listener for login outcomes; only success carries the UserInfo, while failure and
 * cancel carry nothing.
 */
package com.solrolio.sysdk.callback;

import com.solrolio.sysdk.bean.UserInfo;

public interface LoginCallBack {
    /**
     * 登录失败
     */
    void onLoginFail();

    /**
     * 用户取消登录
     */
    void onLoginCancel();

    /**
     * 登录成功
     */
    void onLoginSuccess(UserInfo user);
}
