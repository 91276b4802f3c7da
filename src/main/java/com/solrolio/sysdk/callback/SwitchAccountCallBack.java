/*
 * One-method listener; CallBackManager stores the game's instance so it can be looked up later.
 */
package com.solrolio.sysdk.callback;

public interface SwitchAccountCallBack {
    void onSwitchAccount();
}
