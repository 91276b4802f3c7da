/*
 * Bare pass-or-fail result of a verification, with no detail given on failure.
 */
package com.solrolio.sysdk.callback;

public interface VerifyCallBack {
    void onSuccess();

    void onFail();
}
