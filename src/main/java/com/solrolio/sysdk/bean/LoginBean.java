/*
 * A status reply whose data is the player's UserInfo.
 */
package com.solrolio.sysdk.bean;

import com.solrolio.sysdk.bean.base.StatusBean;

public class LoginBean extends StatusBean {

    private UserInfo data;

    public UserInfo getData() {
        return data;
    }
}
