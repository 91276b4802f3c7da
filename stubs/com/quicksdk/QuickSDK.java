/*
 * Stand-in for part of the QuickSDK host, the program that loads the channel adapters in
 * com.quicksdk.apiadapter.qiwan. Only the members those adapters call are here.
 */
package com.quicksdk;

import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands out the notifiers through which the host hears the adapters' results. This stand-in's
 * notifiers write what they hear into heard, e.g. "login onSuccess uid=10001 name=qw1 token=ab".
 */
public class QuickSDK {

    private static final QuickSDK INSTANCE = new QuickSDK();

    public final List<String> heard = new CopyOnWriteArrayList<>();

    /**
     * Each getter below returns one of these fixed recorders, so it never gives null here. In the
     * real QuickSDK, the getters return the notifiers the game registered with the matching
     * setters, such as setLoginNotifier.
     */
    private final Recorder init = new Recorder("init");
    private final Recorder login = new Recorder("login");
    private final Recorder logout = new Recorder("logout");
    private final Recorder switchAccount = new Recorder("switchAccount");
    private final Recorder pay = new Recorder("pay");
    private final Recorder exit = new Recorder("exit");

    public static QuickSDK getInstance() {
        return INSTANCE;
    }

    public InitNotifier getInitNotifier() {
        return init;
    }

    public LoginNotifier getLoginNotifier() {
        return login;
    }

    public LogoutNotifier getLogoutNotifier() {
        return logout;
    }

    public SwitchAccountNotifier getSwitchAccountNotifier() {
        return switchAccount;
    }

    public PayNotifier getPayNotifier() {
        return pay;
    }

    public ExitNotifier getExitNotifier() {
        return exit;
    }

    private final class Recorder implements InitNotifier, LoginNotifier, LogoutNotifier, SwitchAccountNotifier,
            PayNotifier, ExitNotifier {

        private final String name;

        Recorder(String name) {
            this.name = name;
        }

        private void hear(String event) {
            heard.add(name + " " + event);
        }

        @Override
        public void onSuccess() {
            hear("onSuccess");
        }

        @Override
        public void onSuccess(UserInfo user) {
            hear("onSuccess uid=" + user.getUID() + " name=" + user.getUserName() + " token=" + user.getToken());
        }

        @Override
        public void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams) {
            hear("onSuccess order=" + sdkOrderId + " cpOrder=" + cpOrderId + " extras=" + extrasParams);
        }

        @Override
        public void onCancel() {
            hear("onCancel");
        }

        @Override
        public void onCancel(String cpOrderId) {
            hear("onCancel cpOrder=" + cpOrderId);
        }

        @Override
        public void onFailed(String message, String trace) {
            hear("onFailed " + message);
        }

        @Override
        public void onFailed(String cpOrderId, String message, String trace) {
            hear("onFailed cpOrder=" + cpOrderId + " " + message);
        }
    }
}
