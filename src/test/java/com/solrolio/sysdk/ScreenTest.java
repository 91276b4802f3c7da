package com.solrolio.sysdk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solrolio.sysdk.config2.UserSession;
import com.solrolio.sysdk.main.QWGame;
import com.solrolio.sysdk.ui.act.LSFloatHomeActivity;
import com.solrolio.sysdk.ui.act.LSLoginActivity;
import com.solrolio.sysdk.ui.act.LSvVrifyCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.BackendStandIn;

/**
 * A test of the SDK's screens: the backend stand-in runs, the SDK starts fresh and inited (no
 * update prompt), and a game Activity is there to call it from.
 */
public abstract class ScreenTest {

    protected BackendStandIn.Forked backend;
    protected Activity game;
    protected final Flow.Heard heard = new Flow.Heard();

    @Before
    public void startGame() throws Exception {
        backend = StandIn.start();
        backend.set("version", "version", "0");
        Flow.reset();
        Flow.init();
        game = Flow.game();
    }

    @After
    public void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    /**
     * QWGame.login as the game calls it, up to the login screen (no account saved yet).
     */
    protected LSLoginActivity loginScreen() throws Exception {
        QWGame.login(game, heard);
        return Flow.openNext(LSLoginActivity.class);
    }

    /**
     * The floating home of an account that has logged in (and is saved on the device).
     */
    protected static LSFloatHomeActivity home(String name) throws Exception {
        UserSession.getInstance().setUserInfo(Flow.savedAccount(name, "pw-" + name));
        return Flow.open(new Intent(Flow.app(), LSFloatHomeActivity.class));
    }

    /**
     * The page the home shows, which must be of the type (a page that asks the backend first
     * shows when the reply is in).
     */
    protected static View page(LSFloatHomeActivity home, Class<?> type) throws Exception {
        Flow.waitUntil(() -> Flow.shownPage(home).getClass() == type);
        return Flow.shownPage(home).getView();
    }

    /**
     * Get-code on a screen: the slider captcha is passed, the SMS goes out (the sent toast) and
     * the countdown runs; the code is read back from the stand-in.
     */
    protected String smsCode(View root, String button, String mobile, String type, String sent) throws Exception {
        Flow.tap(root, button);
        LSvVrifyCodeActivity captcha = Flow.openNext(LSvVrifyCodeActivity.class);
        Flow.slide(Flow.view(captcha, "captCha"), true);
        Flow.waitUntil(() -> sent.equals(Flow.lastToast()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(Flow.text(root, button).matches("5\\ds"));
        return backend.smsCode(mobile, type);
    }
}
