/*
 * Test helpers that drive the SDK under Robolectric the way a game and its player would. reset and
 * init put the SDK's singletons into a fresh, inited state, and game gives an Activity to call it
 * from. nextScreen, openNext and open take the Intents the SDK starts off the shadow application's
 * queue and build those screens. view, find, type, text and tap act on views looked up by resource
 * name. Results that arrive through callbacks only show once the main looper is idled, so
 * waitUntil and tap idle it. registered and savedAccount call ClientAPI, so StandIn.start must
 * have pointed the HTTP proxy at a backend first.
 */
package com.solrolio.sysdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solrolio.sysdk.bean.LoginBean;
import com.solrolio.sysdk.bean.QWGameInfo;
import com.solrolio.sysdk.bean.RegisterBean;
import com.solrolio.sysdk.bean.UserInfo;
import com.solrolio.sysdk.bean.UserInfoDaoBean;
import com.solrolio.sysdk.callback.LoginCallBack;
import com.solrolio.sysdk.config.GameConfig;
import com.solrolio.sysdk.config2.CallBackManager;
import com.solrolio.sysdk.config2.UserSession;
import com.solrolio.sysdk.database.UserInfoDao;
import com.solrolio.sysdk.http.ClientAPI;
import com.solrolio.sysdk.main.QWGame;
import com.solrolio.sysdk.ui.widget.captcha.Captcha;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * What a game and its player do in the tests: init, log in, look at and tap the SDK's screens.
 */
public final class Flow {

    /**
     * Wall-clock time in ms of the last tap. It is static, so the spacing holds across every test
     * in the JVM. It starts at 0, so the first tap never waits.
     */
    private static long lastClick;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The SDK's singletons back to a fresh start, as in a newly started game.
     */
    public static void reset() {
        // The session user and each game callback are set to null, so a callback left over from an
        // earlier test cannot record into this one.
        UserSession.getInstance().setUserInfo(null);
        CallBackManager.getInstance().setLoginCallBack(null);
        CallBackManager.getInstance().setExitGameCallBack(null);
        CallBackManager.getInstance().setSwitchAccountCallBack(null);
        GameConfig.screenOrientation = 0;
        GameConfig.deviceId = "";
        // Grants both permissions on the shadow application, so the SDK's checks of them succeed
        // without a request.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static QWGameInfo gameInfo(String cpId, String gameId) {
        QWGameInfo info = new QWGameInfo();
        info.setCpID(cpId);
        info.setCpGameID(gameId);
        return info;
    }

    public static void init() {
        QWGame.Init(app(), gameInfo("1", "1001"), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static Activity game() {
        // setup runs create, start and resume, so the game Activity is resumed before the SDK is
        // called from it.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as no connection; otherwise it is a Wi-Fi network info that
        // reports itself connected.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Runs the main looper, without moving its clock, until the condition holds (20 s at most).
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // 2000 rounds with a 10 ms sleep each come to about 20 s of wall time. idle runs only the
        // tasks due now without moving the clock, so delayed posts stay pending. The sleep lets
        // replies from network threads reach the looper queue.
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        // The test fails here instead of hanging when the condition never holds.
        throw new AssertionError("waited 20 s in vain");
    }

    /**
     * The next screen the SDK opened, waiting for the requests before it.
     */
    public static Intent nextScreen() throws Exception {
        // A one-slot array lets the lambda hand back what it read. getNextStartedActivity removes
        // the Intent from the queue, so each call consumes exactly one started screen.
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    public static void assertOpened(Class<? extends Activity> screen) throws Exception {
        Intent next = nextScreen();
        assertTrue("opened " + next.getComponent(), next.getComponent().getClassName().equals(screen.getName()));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        // The class comes from the Intent and the activity is built with that same Intent, so the
        // screen gets the extras the SDK put in.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static <T extends Activity> T openNext(Class<T> screen) throws Exception {
        Intent next = nextScreen();
        assertTrue("opened " + next.getComponent(), next.getComponent().getClassName().equals(screen.getName()));
        return open(next);
    }

    public static <T extends View> T view(Activity screen, String id) {
        return find(screen.getWindow().getDecorView(), id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, String id) {
        // Ids are resolved by name in the app package; when no view matches, assertNotNull fails
        // with the id as its message.
        View view = root.findViewById(app().getResources().getIdentifier(id, "id", app().getPackageName()));
        assertNotNull(id, view);
        return (T) view;
    }

    public static void type(Activity screen, String id, String text) {
        Flow.<TextView>view(screen, id).setText(text);
    }

    public static void type(View root, String id, String text) {
        Flow.<TextView>find(root, id).setText(text);
    }

    public static String text(Activity screen, String id) {
        return Flow.<TextView>view(screen, id).getText().toString();
    }

    public static String text(View root, String id) {
        return Flow.<TextView>find(root, id).getText().toString();
    }

    /**
     * A player's tap: taps come at least 300 ms apart, as the SDK's click throttle wants.
     */
    public static void tap(View view) throws Exception {
        // Example: last tap at 1000 ms and now 1100 ms gives a wait of 1000 + 310 - 1100 = 210 ms.
        // The extra 10 ms is a margin over the 300 ms throttle.
        long wait = lastClick + 310 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        // Idling before the click lets pending posts settle the view first. Idling after it runs
        // the work the click posted before tap returns.
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        lastClick = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(Activity screen, String id) throws Exception {
        tap(view(screen, id));
    }

    public static void tap(View root, String id) throws Exception {
        tap(find(root, id));
    }

    /**
     * The page the floating home shows now (its fragment transactions run first).
     */
    public static Fragment shownPage(FragmentActivity home) {
        // Idling applies pending fragment transactions, so the list below reflects the last
        // commit.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the first fragment in the manager's list order that is both added and not
        // hidden.
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page.isAdded() && !page.isHidden()) {
                return page;
            }
        }
        throw new AssertionError("no page shown");
    }

    /**
     * The player slides the captcha's block onto its gap (hit) or a quarter of the way off.
     */
    public static void slide(Captcha captcha, boolean hit) throws Exception {
        // The gap position is read from the private field by reflection, and progress is set as
        // that fraction times 1000.
        Field gap = Captcha.class.getDeclaredField("gapFraction");
        gap.setAccessible(true);
        float at = gap.getFloat(captcha);
        // The seek bar is taken as the Captcha's second child.
        SeekBar bar = (SeekBar) captcha.getChildAt(1);
        // Example of a miss: a gap of 0.7 gives 0.45 and progress 450, while a gap of 0.3 gives
        // 0.55 and progress 550. Subtracting above 0.6 and adding otherwise keeps a gap in 0..1
        // between 0.35 and 0.85.
        bar.setProgress(Math.round((hit ? at : (at > 0.6f ? at - 0.25f : at + 0.25f)) * 1000));
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // The start and stop calls act out a drag and its release, which setProgress alone does
        // not deliver to the listener.
        listener.onStartTrackingTouch(bar);
        listener.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The text of the toast shown last, read from its ls_bg_toast_layout view.
     */
    public static String lastToast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A toast with a custom view carries its text in the tv_toast view; a toast without one is
        // read through the shadow.
        if (toast.getView() == null) {
            // a plain Toast.makeText
            return ShadowToast.getTextOfLatestToast();
        }
        return Flow.<TextView>find(toast.getView(), "tv_toast").getText().toString();
    }

    /**
     * A one-key account registered on the backend.
     */
    public static UserInfo registered(String name, String password) throws Exception {
        // Registers, then logs in by password. Each await fails the test if the backend refuses.
        StandIn.Reply<RegisterBean> registered = new StandIn.Reply<>();
        ClientAPI.onekeyRegister(app(), name, password, registered);
        registered.await();
        StandIn.Reply<LoginBean> login = new StandIn.Reply<>();
        ClientAPI.doLogin(app(), name, password, login);
        UserInfo user = login.await().getData();
        // The password is put onto the returned user, so savedAccount stores the account with its
        // password.
        user.setPassword(password);
        return user;
    }

    /**
     * A registered account saved on the device, as after a login.
     */
    public static UserInfo savedAccount(String name, String password) throws Exception {
        UserInfo user = registered(name, password);
        UserInfoDao dao = new UserInfoDao(app());
        dao.saveUser(new UserInfoDaoBean(user));
        // The DAO is closed as soon as the row is written.
        dao.close();
        return user;
    }

    /**
     * What the game's login callback heard.
     */
    public static final class Heard implements LoginCallBack {

        /**
         * Each callback overwrites what. user is set only on success, so after a later fail or
         * cancel it still holds the earlier user.
         */
        public String what;
        public UserInfo user;

        @Override
        public void onLoginFail() {
            what = "fail";
        }

        @Override
        public void onLoginCancel() {
            what = "cancel";
        }

        @Override
        public void onLoginSuccess(UserInfo user) {
            what = "success";
            this.user = user;
        }
    }
}
