/*
 * Read-only code and message of a server reply; ClientAPI uses it as the parse target for its
 * status-only calls.
 */
package com.solrolio.sysdk.bean.base;

public class StatusBean extends BaseBean {
    private String code;
    public String getCode() {
        return code;
    }

    private String msg;
    public String getMsg() {
        return msg;
    }

}
