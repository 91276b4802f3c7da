/*
 * Three payment outcomes, none carrying data; the listener tells them apart only by which method
 * is called.
 */
package com.solrolio.sysdk.callback;

public interface PayCallBack {
    /** 支付成功 */
    void onPaySuccess();

    /** 支付失败 */
    void onPayFailed();

    /** 取消支付 */
    void onPayCancel();
}
