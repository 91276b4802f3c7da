/*
 * Lazily created singleton that holds the game's exit, login and switch-account listeners so SDK
 * code can fetch them later. Each setter replaces the previous listener, and each getter returns
 * null until its setter has run.
 */
package com.solrolio.sysdk.config2;

import com.solrolio.sysdk.callback.ExitGameCallBack;
import com.solrolio.sysdk.callback.LoginCallBack;
import com.solrolio.sysdk.callback.SwitchAccountCallBack;

public class CallBackManager {

    private static CallBackManager instance;
    public static CallBackManager getInstance(){
        if(instance == null){
            instance = new CallBackManager();
        }
        return instance;
    }
    /**
     * The static instance keeps these listeners referenced until they are replaced; passing null
     * to a setter clears one.
     */
    private ExitGameCallBack exitGameCallBack;
    private LoginCallBack loginCallBack;
    private SwitchAccountCallBack switchAccountCallBack;

    public void setExitGameCallBack(ExitGameCallBack exitGameCallBack) {
        this.exitGameCallBack = exitGameCallBack;
    }

    public void setLoginCallBack(LoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
    }

    public void setSwitchAccountCallBack(SwitchAccountCallBack switchAccountCallBack) {
        this.switchAccountCallBack = switchAccountCallBack;
    }

    public ExitGameCallBack getExitGameCallBack(){
        return this.exitGameCallBack;
    }

    public LoginCallBack getLoginCallBack(){
        return this.loginCallBack;
    }

    public SwitchAccountCallBack getSwitchAccountCallBack(){
        return this.switchAccountCallBack;
    }
}
