/*
 * A status reply whose data carries one gift code, read through getData().getCode(). data is null
 * until set.
 */
package com.solrolio.sysdk.bean;

import com.solrolio.sysdk.bean.base.StatusBean;

public class GetGiftBean extends StatusBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static final class DataBean {

        private String code;

        public String getCode() {
            return code;
        }
    }
}
