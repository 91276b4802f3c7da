/*
 * Success or failure signal for a real-name authentication attempt, with no detail attached.
 */
package com.solrolio.sysdk.callback;

public interface RealNameAuthenticCallBack {

    void onSuccess();

    void onFail();
}
