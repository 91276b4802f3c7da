/*
 * Status result carrying a single untyped payload; setObject returns the bean itself so calls can
 * be chained.
 */
package com.solrolio.sysdk.bean;

import com.solrolio.sysdk.bean.base.StatusBean;

public class ActivityReportBean extends StatusBean {

    private Object object;

    public Object getObject() {
        return object;
    }

    public ActivityReportBean setObject(Object object) {
        this.object = object;
        return this;
    }
}
