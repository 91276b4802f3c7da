/*
 * Runs the whole start example and prints each step. A game calls QWGame directly: Init, login
 * through the typed-account screen, pay and exit. A QuickSDK host then does the same through the
 * channel adapters. passScreensUntil opens each screen the SDK starts and closes the prompts until
 * a condition holds. The static shown and prompts fields are shared between that loop and the
 * conditions in run.
 */
package com.solrolio.sysdk.example;

import static com.solrolio.sysdk.Flow.app;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.qiwan.ActivityAdapter;
import com.quicksdk.apiadapter.qiwan.PayAdapter;
import com.quicksdk.apiadapter.qiwan.SdkAdapter;
import com.quicksdk.apiadapter.qiwan.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.solrolio.sysdk.Flow;
import com.solrolio.sysdk.StandIn;
import com.solrolio.sysdk.bean.PayOrderInfo;
import com.solrolio.sysdk.bean.UserInfo;
import com.solrolio.sysdk.callback.ExitGameCallBack;
import com.solrolio.sysdk.callback.LoginCallBack;
import com.solrolio.sysdk.main.QWGame;
import com.solrolio.sysdk.ui.act.LSAutoLoginActivity;
import com.solrolio.sysdk.ui.act.LSBillboardActivity;
import com.solrolio.sysdk.ui.act.LSBindPhoneTipsActivity;
import com.solrolio.sysdk.ui.act.LSExitGameActivity;
import com.solrolio.sysdk.ui.act.LSLoginActivity;
import com.solrolio.sysdk.ui.act.LSPayCenterActivity;
import com.solrolio.sysdk.ui.act.LSUpdateAppDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.BackendStandIn;

/**
 * The README's start example, under Robolectric against the backend stand-in: a game that uses the
 * SDK (Init, onCreate, login with a typed account, pay, exit), then the QuickSDK host's part
 * through the channel adapters (init, login, pay, exit). It prints what each callback and
 * notifier hears.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /**
     * Index of the first entry in QuickSDK's heard list not printed yet; hostHeard moves it
     * forward.
     */
    private int told;

    /**
     * The screen the player saw last, and how many update prompts the player closed.
     */
    private static Activity shown;
    /**
     * run waits for prompts to reach 1 after the game's login and 2 after the host's, so each
     * login has to pass one update prompt.
     */
    private static int prompts;

    /**
     * The demo game's main Activity.
     */
    public static class DemoGameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The lambda is the switch-account callback, which only prints.
            QWGame.onCreate(this, () -> say("game", "switch account"));
        }

        @Override
        protected void onDestroy() {
            QWGame.onDestroy(this);
            super.onDestroy();
        }
    }

    private static void say(String who, String what) {
        System.out.println("[" + who + "] " + what);
    }

    /**
     * Prints what the host heard since the last call.
     */
    private void hostHeard() {
        // Prints each new entry with its token replaced, so the output stays the same from run to
        // run.
        for (; told < QuickSDK.getInstance().heard.size(); told++) {
            // the stand-in gives each login a new random token, so its value is left out
            say("host", QuickSDK.getInstance().heard.get(told).replaceAll("token=\\w+", "token=(new each login)"));
        }
    }

    /**
     * The player goes through the screens in the order the SDK opens them (auto-login waits, the
     * update prompt, the bind-phone tip and the notices are closed) until done holds.
     */
    private static void passScreensUntil(Callable<Boolean> done) throws Exception {
        while (!done.call()) {
            // getNextStartedActivity consumes the Intent. When none is queued, the loop waits
            // until done holds or peek shows an Intent, without consuming it, and then checks
            // again.
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next == null) {
                Flow.waitUntil(() -> done.call() || shadowOf(app()).peekNextStartedActivity() != null);
                continue;
            }
            String screen = next.getComponent().getClassName();
            // Every started screen is built and kept in shown, including ones not handled below,
            // such as the login screen that the first done tests for.
            shown = Flow.open(next);
            if (screen.equals(LSAutoLoginActivity.class.getName())) {
                say("player", "waits on the auto-login screen");
                // the screen stays up 3 s of the looper's clock after its token login answers
                Activity autoLogin = shown;
                // Each poll moves the looper clock by 100 ms, since waitUntil's own idle never
                // moves it and the 3 s delay would not pass.
                Flow.waitUntil(() -> {
                    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                    return autoLogin.isFinishing();
                });
            } else if (screen.equals(LSUpdateAppDialogActivity.class.getName())) {
                say("player", "closes the update prompt");
                Flow.tap(shown, "tv_cancel");
                prompts++;
            } else if (screen.equals(LSBindPhoneTipsActivity.class.getName())) {
                say("player", "skips the bind-phone tip");
                Flow.tap(shown, "tv_cancel");
            } else if (screen.equals(LSBillboardActivity.class.getName())) {
                say("player", "closes the notices");
                Flow.tap(shown, "btn_close");
            }
        }
    }

    private static String payPage() throws Exception {
        LSPayCenterActivity pay = Flow.openNext(LSPayCenterActivity.class);
        // The pay center is closed after its WebView's last loaded URL is read.
        String url = shadowOf(Flow.<WebView>view(pay, "webview")).getLastLoadedUrl();
        pay.finish();
        return url;
    }

    @Test
    public void run() throws Exception {
        BackendStandIn.Forked backend = StandIn.start();
        say("stand-in", "backend on 127.0.0.1:" + backend.port);
        Flow.reset();
        // The account is registered but not saved on the device, so the login goes to the screen
        // where it is typed.
        Flow.registered("qw880088", "88880088");
        say("player", "has the account qw880088 / 88880088");

        // a game that uses the SDK
        QWGame.Init(app(), Flow.gameInfo("1", "1001"), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // setup runs onCreate, which calls QWGame.onCreate with the switch-account callback.
        ActivityController<DemoGameActivity> running = Robolectric.buildActivity(DemoGameActivity.class).setup();
        DemoGameActivity game = running.get();
        final String[] login = new String[1];
        QWGame.login(game, new LoginCallBack() {
            @Override
            public void onLoginFail() {
                login[0] = "onLoginFail";
            }

            @Override
            public void onLoginCancel() {
                login[0] = "onLoginCancel";
            }

            @Override
            public void onLoginSuccess(UserInfo user) {
                login[0] = "onLoginSuccess " + user.getUsername() + " (uid " + user.getUserid() + ")";
            }
        });
        passScreensUntil(() -> shown instanceof LSLoginActivity);
        Activity screen = shown;
        say("player", "types qw880088 and the password, taps 登录");
        Flow.type(screen, "et_username", "qw880088");
        Flow.type(screen, "et_pwd", "88880088");
        Flow.tap(screen, "btn_login");
        // Waits for the login callback and for the first update prompt to be closed.
        passScreensUntil(() -> login[0] != null && prompts == 1);
        say("game", "login: " + login[0]);

        PayOrderInfo order = new PayOrderInfo();
        order.setModel("1");
        order.setCpId("1");
        order.setCpGameId("1001");
        // The order's sdkuid needs the user from the login above.
        order.setSdkuid(QWGame.getUserInfo().getUserid());
        order.setCpuid("role-1");
        order.setCpusername("剑客");
        order.setCporder("GAME-1");
        order.setFee("6.00");
        order.setTimestamp("1700000000");
        order.setGoodsname("60钻石");
        order.setExt("");
        order.setSign("demo");
        order.setExtinfo("{\"sn\":\"一服\"}");
        QWGame.pay(game, order);
        say("game", "pay: the pay center shows " + payPage());

        QWGame.exitGame(game, new ExitGameCallBack() {
            @Override
            public void onExitGame() {
                say("game", "exit: onExitGame");
            }

            @Override
            public void onCancelExitGame() {
                say("game", "exit: onCancelExitGame");
            }
        });
        say("player", "taps 退出游戏");
        Flow.tap(Flow.openNext(LSExitGameActivity.class), "tv_ok");
        // Destroying the game runs QWGame.onDestroy before the host part starts.
        running.pause().stop().destroy();

        // the QuickSDK host loads the channel adapters
        Activity hostGame = Flow.game();
        // The adapters are called in a host's order: application init, SDK init, then onCreate of
        // the host Activity.
        ActivityAdapter.getInstance().onApplicationInit(app());
        SdkAdapter.getInstance().init(hostGame);
        ActivityAdapter.getInstance().onCreate(hostGame);
        hostHeard();
        // The size before login lets the condition wait for an entry the login adds.
        int before = QuickSDK.getInstance().heard.size();
        UserAdapter.getInstance().login(hostGame);
        passScreensUntil(() -> QuickSDK.getInstance().heard.size() > before && prompts == 2);
        hostHeard();

        OrderInfo hostOrder = new OrderInfo();
        hostOrder.setCpOrderID("GAME-2");
        hostOrder.setGoodsName("60钻石");
        hostOrder.setCount(1);
        GameRoleInfo role = new GameRoleInfo();
        role.setServerName("一服");
        role.setGameRoleName("剑客");
        role.setGameRoleLevel("30");
        // The second argument is the order's extra JSON, with timestamp, sign, ext and fee.
        PayAdapter.getInstance().pay(hostGame, "SDK-2",
                "{\"timestamp\":\"1700000000\",\"sign\":\"demo\",\"ext\":\"\",\"fee\":\"6.00\"}", hostOrder, role);
        say("host", "pay: the pay center shows " + payPage());

        SdkAdapter.getInstance().exit(hostGame);
        say("player", "taps 退出游戏");
        Flow.tap(Flow.openNext(LSExitGameActivity.class), "tv_ok");
        hostHeard();
        ActivityAdapter.getInstance().onDestroy(hostGame);

        // The proxy properties are cleared and the forked backend is closed.
        StandIn.stop(backend);
        say("stand-in", "stopped");
    }
}
