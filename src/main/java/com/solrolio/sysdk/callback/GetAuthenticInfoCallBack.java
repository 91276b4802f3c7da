/*
 * Reports a real-name info lookup: a parsed GetAuthenticInfoBean on success, or an error message
 * on failure.
 */
package com.solrolio.sysdk.callback;

import com.solrolio.sysdk.bean.GetAuthenticInfoBean;

public interface GetAuthenticInfoCallBack {
    void onSuccess(GetAuthenticInfoBean authenticInfoBean);

    void onFail(String errorMsg);
}
