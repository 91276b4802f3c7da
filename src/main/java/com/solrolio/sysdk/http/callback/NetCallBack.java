/*
 * Receives a network request's typed result or its failure message.
 */
package com.solrolio.sysdk.http.callback;

/**
 * 回调接口
 */
public abstract class NetCallBack<T> {

    public abstract void onResponse(T response);

    public abstract void onResponseError(String message);

}
