/*
 * Tests QWGame's static setup and login paths under Robolectric, each test with a fresh backend
 * and a Flow.reset. Setup does not call Flow.init, so each test decides whether and when the SDK
 * is initialised. Init copies the cp and game IDs into GameConfig. When the network is down at
 * init, a NetworkChangeReceiver is registered and then goes away once the network comes back.
 * Login before init only shows a toast. Otherwise login stores the server config and opens either
 * the login or the auto-login screen. switchAccount logs out, keeps the earlier login callback and
 * reopens login.
 */
package com.solrolio.sysdk.main;

import static com.solrolio.sysdk.Flow.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.solrolio.sysdk.Flow;
import com.solrolio.sysdk.StandIn;
import com.solrolio.sysdk.bean.UserInfo;
import com.solrolio.sysdk.callback.ExitGameCallBack;
import com.solrolio.sysdk.config.GameConfig;
import com.solrolio.sysdk.config2.CallBackManager;
import com.solrolio.sysdk.config2.UserSession;
import com.solrolio.sysdk.receiver.NetworkChangeReceiver;
import com.solrolio.sysdk.ui.act.LSAutoLoginActivity;
import com.solrolio.sysdk.ui.act.LSLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class QWGameTest {

    private BackendStandIn.Forked backend;

    @Before
    public void start() throws Exception {
        backend = StandIn.start();
        Flow.reset();
    }

    @After
    public void stop() throws Exception {
        StandIn.stop(backend);
    }

    /**
     * Looks through the receivers registered on the application's shadow for a
     * NetworkChangeReceiver.
     */
    private static boolean networkReceiverRegistered() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof NetworkChangeReceiver) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void initKeepsTheIdsAndReportsAgainWhenTheNetworkReturns() throws Exception {
        QWGame.Init(app(), Flow.gameInfo("7", "2002"));
        assertEquals("7", GameConfig.cpId);
        assertEquals("2002", GameConfig.gameId);
        try {
            // Orientation 5 must be rejected; the catch block then checks that the cp ID and
            // orientation from the first Init are unchanged, so the check runs before anything is
            // stored.
            QWGame.Init(app(), Flow.gameInfo("8", "3003"), 5);
            fail("orientation 5 accepted");
        } catch (IllegalArgumentException expected) {
            assertEquals("7", GameConfig.cpId);
            assertEquals(0, QWGame.getScreenOrientation());
        }

        // The network is off before Flow.init, so the init report cannot go out and the receiver
        // is registered to retry.
        Flow.setNetwork(false);
        Flow.init();
        // Flow.init initialises with game ID 1001, replacing the 2002 set above.
        assertEquals("1001", GameConfig.gameId);
        Flow.waitUntil(QWGameTest::networkReceiverRegistered);

        // two broadcasts before the report answers: one report, and the receiver goes once
        Flow.setNetwork(true);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The receiver unregisters itself after the network returns, even though two broadcasts
        // came in.
        Flow.waitUntil(() -> !networkReceiverRegistered());
        // Keeps the test running for one more second, so work started by the two broadcasts runs
        // before the backend is stopped.
        long later = System.currentTimeMillis() + 1000;
        Flow.waitUntil(() -> System.currentTimeMillis() > later);
    }

    @Test
    public void loginBeforeInitOnlyToasts() throws Exception {
        // isInited is a private static flag, so it is cleared through reflection, with null as the
        // target object.
        Field inited = QWGame.class.getDeclaredField("isInited");
        inited.setAccessible(true);
        inited.setBoolean(null, false);
        Flow.Heard heard = new Flow.Heard();

        QWGame.login(Flow.game(), heard);

        assertEquals("请先初始化操作,Application 中调用LSGame.Init()", Flow.lastToast());
        // Apart from the toast nothing happens: no screen is started and the callback gets no
        // result.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertNull(heard.what);
    }

    @Test
    public void loginSavesTheServerConfigAndOpensLoginOrAutoLogin() throws Exception {
        // backend.set changes fields of the sdkinit reply, and login copies them into GameConfig.
        backend.set("sdkinit", "qq", "900011111");
        backend.set("sdkinit", "realname_require", "1");
        backend.set("sdkinit", "billboard_require", "0");
        Flow.init();
        Activity game = Flow.game();

        QWGame.login(game, new Flow.Heard());
        Flow.assertOpened(LSLoginActivity.class);
        assertEquals("900011111", GameConfig.serviceQq);
        assertTrue(GameConfig.requireRealname);
        assertFalse(GameConfig.requireBillboard);

        // Once a saved account exists, the same login call opens the auto-login screen instead of
        // the login screen.
        Flow.savedAccount("qw900001", "12345678");
        QWGame.login(game, new Flow.Heard());
        Flow.assertOpened(LSAutoLoginActivity.class);
    }

    @Test
    public void aFailedInitToastsAndFailsTheLogin() throws Exception {
        Flow.init();
        // The backend is closed after init, so the request that login makes fails; the callback
        // hears "fail" and a toast shows the network error.
        backend.close();
        Flow.Heard heard = new Flow.Heard();

        QWGame.login(Flow.game(), heard);

        Flow.waitUntil(() -> heard.what != null);
        assertEquals("fail", heard.what);
        assertEquals("网络连接出错,请稍后再试", Flow.lastToast());
    }

    @Test
    public void switchAccountLogsOutAndReopensLogin() throws Exception {
        Flow.init();
        Activity game = Flow.game();
        Flow.Heard heard = new Flow.Heard();
        QWGame.login(game, heard);
        Flow.assertOpened(LSLoginActivity.class);
        UserInfo user = new UserInfo();
        user.setUsername("qw900002");
        UserSession.getInstance().setUserInfo(user);
        assertTrue(QWGame.isLogin());
        assertEquals("qw900002", QWGame.getUserInfo().getUsername());

        QWGame.switchAccount(game);
        assertFalse(QWGame.isLogin());
        assertNull(QWGame.getUserInfo().getUsername());
        Flow.assertOpened(LSLoginActivity.class);
        // The login callback passed to the earlier login call is still the one registered after
        // the switch.
        assertTrue(CallBackManager.getInstance().getLoginCallBack() == heard);

        // logged in without an exit callback: nothing happens
        UserSession.getInstance().setUserInfo(user);
        // With a null exit callback while logged in, the call does nothing: the session stays and
        // no screen is started.
        QWGame.switchAccount(game, null, heard);
        assertTrue(QWGame.isLogin());
        assertNull(shadowOf(app()).getNextStartedActivity());

        final String[] told = new String[2];
        CallBackManager.getInstance().setSwitchAccountCallBack(() -> told[0] = "switch");
        // With an exit callback, the switch callback and onExitGame both run, then the session is
        // cleared and login reopens.
        QWGame.switchAccount(game, new ExitGameCallBack() {
            @Override
            public void onExitGame() {
                told[1] = "exit";
            }

            @Override
            public void onCancelExitGame() {
                told[1] = "cancel";
            }
        }, heard);
        assertEquals("switch", told[0]);
        assertEquals("exit", told[1]);
        assertFalse(QWGame.isLogin());
        Flow.assertOpened(LSLoginActivity.class);
    }
}
