/*
 * Robolectric tests that drive the QuickSDK adapters as a host game would, then check the
 * callbacks the host hears, kept as strings in hostHeard. Setup sets billboard_require to "0" in
 * the backend's sdkinit reply and turns the bind-phone reminder off. It then clears hostHeard and
 * runs application init and SDK init. Accounts are first made with Flow.registered and then logged
 * in through the login screen. Because replies can come later, tests note hostHeard's size before
 * an action and read the entry at that mark.
 */
package com.quicksdk.apiadapter.qiwan;

import static com.solrolio.sysdk.Flow.app;
import static com.solrolio.sysdk.Flow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.quicksdk.QuickSDK;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.solrolio.sysdk.Flow;
import com.solrolio.sysdk.ScreenTest;
import com.solrolio.sysdk.bean.UserInfo;
import com.solrolio.sysdk.config.GameConfig;
import com.solrolio.sysdk.main.QWGame;
import com.solrolio.sysdk.ui.act.LSExitGameActivity;
import com.solrolio.sysdk.ui.act.LSFloatHomeActivity;
import com.solrolio.sysdk.ui.act.LSLoginActivity;
import com.solrolio.sysdk.ui.act.LSPayCenterActivity;
import com.solrolio.sysdk.utils.ConfigUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class AdaptersTest extends ScreenTest {

    /**
     * This list is the QuickSDK singleton's own list, so it keeps entries between tests unless
     * cleared.
     */
    private final List<String> hostHeard = QuickSDK.getInstance().heard;

    @Before
    public void hostLoadsTheAdapters() throws Exception {
        // Set before init so that the sdkinit reply carries it.
        backend.set("sdkinit", "billboard_require", "0");
        // a player who turned the bind-phone reminder off: login ends at the host at once
        ConfigUtils.disableRemind(app());
        // Cleared just before init, so index 0 is init's answer, which the init test relies on.
        hostHeard.clear();
        ActivityAdapter.getInstance().onApplicationInit(app());
        SdkAdapter.getInstance().init(game);
    }

    /**
     * The host's login through the adapter, with the player typing the account on the login
     * screen; the screens after login are passed as a player would.
     */
    private void logIn(String name, String password) throws Exception {
        UserAdapter.getInstance().login(game);
        // Picks up the login screen the adapter started. Tapping btn_login submits the typed
        // account, and the answer reaches hostHeard only later, so callers read it with
        // heardAfter.
        LSLoginActivity screen = Flow.openNext(LSLoginActivity.class);
        Flow.type(screen, "et_username", name);
        Flow.type(screen, "et_pwd", password);
        Flow.tap(screen, "btn_login");
    }

    /**
     * What the host hostHeard first after it had hostHeard mark things.
     */
    private String heardAfter(int mark) throws Exception {
        // Waits until an entry past mark exists. For example, with mark 3 it returns entry 3, the
        // first one heard after the action.
        Flow.waitUntil(() -> hostHeard.size() > mark);
        return hostHeard.get(mark);
    }

    @Test
    public void activityAdapterReachesTheSdkAndSwitchAccountReachesTheHost() throws Exception {
        // The adapter's log tag, and its resource lookup checked against the app's own resources.
        assertEquals("channel.qiwan", ActivityAdapter.logTag);
        assertEquals(ActivityAdapter.getResId("ls_float_logo", "drawable"),
                app().getResources().getIdentifier("ls_float_logo", "drawable", app().getPackageName()));
        ActivityAdapter.getInstance().onCreate(game);
        // onCreate registers a receiver for action_show_float_view, and onDestroy removes it, as
        // checked at the end.
        assertTrue(shadowOf(app()).hasReceiverForIntent(new Intent("action_show_float_view")));
        ActivityAdapter.getInstance().onResume(game);
        ActivityAdapter.getInstance().onPause(game);

        UserInfo user = Flow.registered("qw950001", "pw950001");
        // The mark is taken after registering, so the entry read is the login's answer.
        int mark = hostHeard.size();
        logIn("qw950001", "pw950001");
        assertEquals("login onSuccess uid=" + user.getUserid() + " name=qw950001 token=" + user.getToken_string(),
                heardAfter(mark));
        LSFloatHomeActivity home = Flow.open(new Intent(app(), LSFloatHomeActivity.class));
        // Switch account asks for confirmation first. Pressing the positive button and idling the
        // main looper lets the logout reach the host.
        tap(Flow.shownPage(home).getView(), "tv_switch_account");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("logout onSuccess", hostHeard.get(hostHeard.size() - 1));
        assertNull(UserAdapter.getInstance().getUserInfo(game));

        ActivityAdapter.getInstance().onDestroy(game);
        assertFalse(shadowOf(app()).hasReceiverForIntent(new Intent("action_show_float_view")));
    }

    @Test
    public void sdkAdapterInitsFromTheHostConfigAndExits() throws Exception {
        // Index 0 is init's answer because setup cleared hostHeard just before init.
        assertEquals("init onSuccess", hostHeard.get(0));
        assertEquals("1", GameConfig.cpId);
        assertEquals("1001", GameConfig.gameId);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, QWGame.getScreenOrientation());
        // A null activity makes init report onFailed rather than throw.
        SdkAdapter.getInstance().init(null);
        assertTrue(hostHeard.get(hostHeard.size() - 1).startsWith("init onFailed"));

        SdkAdapter.getInstance().exit(game);
        // tv_ok confirms the exit. tv_cancel, below, gives exit onFailed with an empty message.
        tap(Flow.openNext(LSExitGameActivity.class), "tv_ok");
        assertEquals("exit onSuccess", hostHeard.get(hostHeard.size() - 1));
        SdkAdapter.getInstance().exit(game);
        tap(Flow.openNext(LSExitGameActivity.class), "tv_cancel");
        assertEquals("exit onFailed ", hostHeard.get(hostHeard.size() - 1));
    }

    @Test
    public void userAdapterLogsInFailsCancelsAndLogsOut() throws Exception {
        UserAdapter.getInstance().login(game);
        // Backing out of the login screen reports onCancel.
        Flow.openNext(LSLoginActivity.class).onBackPressed();
        assertEquals("login onCancel", hostHeard.get(hostHeard.size() - 1));

        Flow.registered("qw950002", "pw950002");
        int mark = hostHeard.size();
        // The wrong password's onFailed sits at mark, so the retry's success is read at mark + 1.
        logIn("qw950002", "wrong");
        assertEquals("login onFailed ", heardAfter(mark));
        logIn("qw950002", "pw950002");
        assertTrue(heardAfter(mark + 1).startsWith("login onSuccess uid="));
        assertEquals("qw950002", QWGame.getUserInfo().getUsername());

        GameRoleInfo role = new GameRoleInfo();
        role.setServerName("一服");
        // The role reported here is what CheckGameRoleInfo later hands to the pay order.
        UserAdapter.getInstance().setGameRoleInfo(game, role, false);
        assertEquals("一服", CheckGameRoleInfo.getServerName());
        // logout clears the adapter's user and tells the host onSuccess.
        UserAdapter.getInstance().logout(game);
        assertNull(UserAdapter.getInstance().getUserInfo(game));
        assertEquals("logout onSuccess", hostHeard.get(hostHeard.size() - 1));
    }

    @Test
    public void payAdapterBuildsTheSdkOrderAndReportsIt() throws Exception {
        Flow.registered("qw950003", "pw950003");
        int mark = hostHeard.size();
        logIn("qw950003", "pw950003");
        // Waits for the login answer so that a user exists before paying.
        heardAfter(mark);
        OrderInfo order = new OrderInfo();
        order.setCpOrderID("CP-9");
        order.setGoodsName("钻石");
        order.setCount(5);
        order.setExtrasParams("x=1");
        GameRoleInfo role = new GameRoleInfo();
        role.setServerName("一服");
        role.setGameRoleName("剑客");
        role.setGameRoleLevel("30");
        // The JSON the host passes: its fee and sign go into the pay page's url.
        String payParams = "{\"timestamp\":\"1700000000\",\"sign\":\"s1\",\"ext\":\"e1\",\"fee\":\"6.00\"}";

        PayAdapter.getInstance().pay(game, "SDK-9", payParams, order, role);
        LSPayCenterActivity pay = Flow.openNext(LSPayCenterActivity.class);
        // The url the pay WebView loaded shows what the adapter sent. It holds the SDK order id as
        // cporder, the fee and sign from payParams, and the user's UID as sdkuid.
        Uri url = Uri.parse(shadowOf(Flow.<WebView>view(pay, "webview")).getLastLoadedUrl());
        assertEquals("SDK-9", url.getQueryParameter("cporder"));
        assertEquals("6.00", url.getQueryParameter("fee"));
        assertEquals("s1", url.getQueryParameter("sign"));
        assertEquals(UserAdapter.getInstance().getUserInfo(game).getUID(), url.getQueryParameter("sdkuid"));
        // extinfo is JSON built from the role: sn is the server name, rn the role name and lv the
        // level.
        JSONObject extinfo = new JSONObject(url.getQueryParameter("extinfo"));
        assertEquals("一服", extinfo.getString("sn"));
        assertEquals("剑客", extinfo.getString("rn"));
        assertEquals("30", extinfo.getString("lv"));

        // Success reports the SDK order id, the cp order id and the extras of the last order.
        // Cancel reports only the cp order id.
        PayAdapter.getInstance().paySuccessed();
        assertEquals("pay onSuccess order=SDK-9 cpOrder=CP-9 extras=x=1", hostHeard.get(hostHeard.size() - 1));
        PayAdapter.getInstance().payCanceled();
        assertEquals("pay onCancel cpOrder=CP-9", hostHeard.get(hostHeard.size() - 1));
        assertEquals("SDK-9", PayAdapter.getInstance().getOrderId());
        // The goods description joins count and goods name, so 5 and 钻石 give 5钻石.
        assertEquals("5钻石", PayAdapter.getInstance().getGoodsDes());
        assertEquals("http://callback.sdk.quicksdk.net/callback/77/demo-product", PayAdapter.getInstance().getCallbackURL());

        // payParams that are not JSON fail the order, reported with the cp order id and a message.
        PayAdapter.getInstance().pay(game, "SDK-10", "not json", order, role);
        assertTrue(hostHeard.get(hostHeard.size() - 1).startsWith("pay onFailed cpOrder=CP-9 "));
        // A null order fails at once, with an empty cp order id.
        PayAdapter.getInstance().pay(game, "SDK-11", payParams, null, role);
        assertEquals("pay onFailed cpOrder= 没有订单信息", hostHeard.get(hostHeard.size() - 1));

        // Function 1 is unsupported, and calling it gives "".
        assertFalse(ExtendAdapter.getInstance().isFunctionSupported(1));
        assertEquals("", ExtendAdapter.getInstance().callFunction(game, 1));
    }
}
