/*
 * Status result wrapping one GameGiftItemBean, so a single gift detail reuses the list entry's
 * fields and checks.
 */
package com.solrolio.sysdk.bean;

import com.solrolio.sysdk.bean.base.StatusBean;

public class GiftDetailBean extends StatusBean {

    private GameGiftItemBean data;

    public GameGiftItemBean getData() {
        return data;
    }

    public void setData(GameGiftItemBean data) {
        this.data = data;
    }
}
