/*
 * Request holder for a single idcard value, given at construction and replaceable through a setter
 * that returns the bean for chaining.
 */
package com.solrolio.sysdk.bean;

public class GetAuthenticInfoBean {

    private String idcard;

    public GetAuthenticInfoBean(String idcard) {
        this.idcard = idcard;
    }

    public String getIdcard() {
        return idcard;
    }

    public GetAuthenticInfoBean setIdcard(String idcard) {
        this.idcard = idcard;
        return this;
    }
}
