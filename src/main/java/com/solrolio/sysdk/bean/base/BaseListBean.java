package com.solrolio.sysdk.bean.base;

import java.util.List;

/**
 * One page of a list reply: the status, and the page's items in data.
 */
public class BaseListBean<T> extends StatusBean implements IBaseResponsBean<T> {

    private List<T> data;

    @Override
    public String getResponseCode() {
        return getCode();
    }

    @Override
    public String getErrorMsg() {
        return getMsg();
    }

    @Override
    public List<T> getDataList() {
        return data;
    }
}
