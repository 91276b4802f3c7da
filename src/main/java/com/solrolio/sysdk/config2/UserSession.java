/*
 * Singleton holding the logged-in UserInfo, where a null field means nobody is logged in. When no
 * user is set, the getters return empty strings, false or a fresh blank UserInfo rather than null.
 * logout clears the user and also hides the floating view.
 */
package com.solrolio.sysdk.config2;

import com.solrolio.sysdk.bean.UserInfo;

public class UserSession {
    private static UserSession instance;
    private UserInfo userInfo;
    private UserSession() {
    }
    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }
    public void logout() {
        userInfo = null;
        FloatViewManager.getInstance().hideFloatView();
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
    public String getUsername() {
        return userInfo != null ? userInfo.getUsername() : "";
    }
    public boolean isLoggedIn() {
        return userInfo != null;
    }

    public UserInfo getUserInfo() {
        // Returns a new blank UserInfo on each call when logged out, so changes made to it are not
        // kept; ClientAPI reads session tokens through this method.
        return userInfo != null ? userInfo : new UserInfo();
    }
    public String getUserId() {
        return userInfo != null ? userInfo.getUserid() : "";
    }

    public boolean isPhoneBound() {
        return userInfo != null && userInfo.isBindPhone();
    }
}
