package com.solrolio.sysdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrolio.sysdk.bean.ActivityReportBean;
import com.solrolio.sysdk.http.ClientAPI;
import com.solrolio.sysdk.http.callback.NetCallBack;
import com.solrolio.sysdk.utils.NetworkUtils;

/**
 * 监听网络变化
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    // true while a report is on its way, so further broadcasts send no second one
    private boolean reporting;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A report is sent only when a network is available and none is on its way; until a report
        // succeeds, each connectivity broadcast retries it.
        boolean networkAvailable = NetworkUtils.isNetworkAvailable(context);
        if (networkAvailable && !reporting) {
            reporting = true;
            ClientAPI.activeReport(context, new NetCallBack<ActivityReportBean>() {
                @Override
                public void onResponse(ActivityReportBean activityReportBean) {
                    // Unregisters only after a successful report, so a failed report is retried on
                    // the next network change.
                    context.unregisterReceiver(NetworkChangeReceiver.this);
                }

                @Override
                public void onResponseError(String error) {
                    reporting = false;
                }
            });
        }
    }
}
