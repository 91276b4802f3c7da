/*
 * Contract for a reply that carries a response code, an error message and a typed data list.
 */
package com.solrolio.sysdk.bean.base;

import java.util.List;

public interface IBaseResponsBean<T> {
    String getResponseCode();
    String getErrorMsg();
    List<T> getDataList();
}
