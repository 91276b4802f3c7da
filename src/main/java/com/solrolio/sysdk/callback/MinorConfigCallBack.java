/*
 * Single callback that hands back the minor-player configuration as a raw JSON string.
 */
package com.solrolio.sysdk.callback;

public interface MinorConfigCallBack {
    void onResult(String jsonMinorData);
}
