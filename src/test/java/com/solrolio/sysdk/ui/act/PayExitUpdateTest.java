/*
 * Covers the pay web page, the exit screen and the update prompt, each started through a QWGame
 * call and checked through its views, the intents it starts and the callbacks it fires. For
 * payment, the test checks that the loaded URL carries every order field plus device fields,
 * checks the Referer headers and the client's URL handling, and checks that only the page's
 * JavaScript bridge records a payment event. ShadowMobclickAgent collects those events in a static
 * EVENTS list shared across tests. Exit results reach a local ExitGameCallBack, and the update
 * prompt depends on the version and force values set on backend before each onCreate.
 */
package com.solrolio.sysdk.ui.act;

import static com.solrolio.sysdk.Flow.app;
import static com.solrolio.sysdk.Flow.tap;
import static com.solrolio.sysdk.Flow.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrolio.sysdk.Flow;
import com.solrolio.sysdk.ScreenTest;
import com.solrolio.sysdk.bean.PayOrderInfo;
import com.solrolio.sysdk.bean.UserInfo;
import com.solrolio.sysdk.callback.ExitGameCallBack;
import com.solrolio.sysdk.config2.ShadowMobclickAgent;
import com.solrolio.sysdk.config2.UserSession;
import com.solrolio.sysdk.main.QWGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;


@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class PayExitUpdateTest extends ScreenTest {


    /**
     * EVENTS is static and would keep entries from earlier tests, so it is cleared first; the
     * payment test relies on it starting empty.
     */
    @Before
    public void noEventsYet() {
        ShadowMobclickAgent.EVENTS.clear();
    }

    /**
     * Gives each field a value of its own so every one can be matched to its query parameter;
     * extinfo holds JSON with quotes and non-ASCII text to test encoding.
     */
    private static PayOrderInfo order() {
        PayOrderInfo order = new PayOrderInfo();
        order.setModel("1");
        order.setSdkuid("10001");
        order.setCpuid("0");
        order.setCpusername("0");
        order.setCporder("CP-20001");
        order.setFee("6.00");
        order.setTimestamp("1700000000");
        order.setExt("ext-1");
        order.setCpId("1");
        order.setCpGameId("1001");
        order.setGoodsname("钻石");
        order.setSign("sign-1");
        order.setExtinfo("{\"sn\":\"一服\",\"lv\":\"30\"}");
        return order;
    }

    /**
     * What the game's exit callback heard.
     */
    private static final class Exit implements ExitGameCallBack {
        /**
         * Stays null until the exit screen reports; the test resets it between runs.
         */
        String what;

        @Override
        public void onExitGame() {
            what = "exit";
        }

        @Override
        public void onCancelExitGame() {
            what = "cancel";
        }
    }

    @Test
    public void payLoadsTheOrderPageAndOnlyThePageReportsThePayment() throws Exception {
        // The device ID is set before paying so that it reaches the URL as deviceid.
        QWGame.setDeviceID("dev-42");
        QWGame.pay(game, order());
        LSPayCenterActivity pay = Flow.openNext(LSPayCenterActivity.class);
        assertEquals("支付", Flow.text(pay, "tv_center_title"));
        WebView page = view(pay, "webview");
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertEquals("https://api.gamepay.example/pay/index", url.getScheme() + "://" + url.getHost() + url.getPath());
        // Parameter names do not all match the setters: cpId is sent as cpid and cpGameId as
        // gameid; each pair is asserted with the name as its message.
        String[][] fields = {{"model", "1"}, {"sdkuid", "10001"}, {"cpuid", "0"}, {"cpusername", "0"},
                {"cporder", "CP-20001"}, {"fee", "6.00"}, {"timestamp", "1700000000"}, {"ext", "ext-1"},
                {"cpid", "1"}, {"gameid", "1001"}, {"goodsname", "钻石"}, {"sign", "sign-1"},
                {"extinfo", "{\"sn\":\"一服\",\"lv\":\"30\"}"}, {"deviceid", "dev-42"}};
        for (String[] field : fields) {
            assertEquals(field[0], field[1], url.getQueryParameter(field[0]));
        }
        // In the encoded query, extinfo's brace and quotes appear percent-encoded as %7B and %22.
        assertTrue(url.getEncodedQuery().contains("extinfo=%7B%22sn%22"));
        assertTrue(url.getQueryParameterNames().contains("idfv"));
        // The first load sends one Referer; pages the client follows send another.
        assertEquals("http://www.portal.example", shadowOf(page).getLastAdditionalHttpHeaders().get("Referer"));

        WebViewClient client = shadowOf(page).getWebViewClient();
        // Returning true means the client loads an http(s) link itself in the same view, with the
        // second Referer.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://api.gamepay.example/pay/next"));
        assertEquals("https://api.gamepay.example/pay/next", shadowOf(page).getLastLoadedUrl());
        assertEquals("http://www.paycenter.example", shadowOf(page).getLastAdditionalHttpHeaders().get("Referer"));
        // A link with another scheme is started as an intent carrying that URI; once
        // checkActivities(true) makes unresolvable intents fail, the same kind of link shows the
        // install-latest-app toast instead.
        client.shouldOverrideUrlLoading(page, "weixin://wap/pay?prepayid=wx1");
        assertEquals("weixin://wap/pay?prepayid=wx1", Flow.nextScreen().getData().toString());
        shadowOf(app()).checkActivities(true);
        client.shouldOverrideUrlLoading(page, "weixin://wap/pay?prepayid=wx2");
        assertEquals("请安装最新版微信！", Flow.lastToast());
        // None of this navigation records a payment event.
        assertTrue(ShadowMobclickAgent.EVENTS.isEmpty());

        // The page's bridge is registered under the name QwanClient; paySuccess adds exactly one
        // event that starts with __finish_payment and carries the order id, and returnGame
        // finishes the screen.
        LSPayCenterActivity.PayJsBridge bridge = (LSPayCenterActivity.PayJsBridge) shadowOf(page).getJavascriptInterface("QwanClient");
        bridge.paySuccess("CP-20001", "6.00", "钻石", "10001");
        assertEquals(1, ShadowMobclickAgent.EVENTS.size());
        assertTrue(ShadowMobclickAgent.EVENTS.get(0).startsWith("__finish_payment"));
        assertTrue(ShadowMobclickAgent.EVENTS.get(0).contains("orderid=CP-20001"));
        bridge.returnGame();
        assertTrue(pay.isFinishing());

        // With READ_PHONE_STATE denied, both deviceid and idfv are left out of the URL.
        shadowOf(app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        QWGame.pay(game, order());
        Uri without = Uri.parse(shadowOf(Flow.<WebView>view(Flow.openNext(LSPayCenterActivity.class), "webview")).getLastLoadedUrl());
        assertNull(without.getQueryParameter("deviceid"));
        assertNull(without.getQueryParameter("idfv"));
    }

    @Test
    public void exitShowsTheRecommendedGamesAndReportsTheChoice() throws Exception {
        // An empty UserInfo is enough to count as logged in; confirming the exit logs the user
        // out.
        UserSession.getInstance().setUserInfo(new UserInfo());
        Exit exit = new Exit();
        QWGame.exitGame(game, exit);
        LSExitGameActivity screen = Flow.openNext(LSExitGameActivity.class);
        RecyclerView games = view(screen, "recyclerView");
        // The games load in the background, so the test waits until the list is visible and has
        // rows; tapping the first row opens that game's link.
        Flow.waitUntil(() -> games.getVisibility() == View.VISIBLE && games.getChildCount() > 0);
        assertEquals(View.VISIBLE, view(screen, "tv_tips").getVisibility());
        assertEquals(2, games.getAdapter().getItemCount());
        tap(games.getChildAt(0));
        assertEquals("http://www.sdkhost.example/game/1", Flow.nextScreen().getData().toString());
        tap(screen, "tv_ok");
        assertEquals("exit", exit.what);
        assertFalse(QWGame.isLogin());
        assertTrue(screen.isFinishing());

        // With an empty recommend list, 50 steps of 20 ms give one second of looper time for the
        // request to settle; then both the tips and the list are gone.
        backend.set("recommend", "", "[]");
        QWGame.exitGame(game, exit);
        LSExitGameActivity plain = Flow.openNext(LSExitGameActivity.class);
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertEquals(View.GONE, view(plain, "tv_tips").getVisibility());
        assertEquals(View.GONE, view(plain, "recyclerView").getVisibility());
        // Cancel and back both report cancel; what is reset to null first so the back check cannot
        // pass on the earlier value.
        tap(plain, "tv_cancel");
        assertEquals("cancel", exit.what);
        exit.what = null;
        QWGame.exitGame(game, exit);
        Flow.openNext(LSExitGameActivity.class).onBackPressed();
        assertEquals("cancel", exit.what);
    }

    @Test
    public void onCreateOpensTheUpdatePromptOnlyForANewerVersion() throws Exception {
        // With a server version of 0 the test waits until the version request carrying lversion
        // has been sent, then runs one second of looper time, and no prompt starts.
        backend.set("version", "version", "0");
        QWGame.onCreate(game, () -> { });
        Flow.waitUntil(() -> backend.last("/sdk/version").has("lversion"));
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Version 2 opens a prompt that can be cancelled, showing the server's update text.
        backend.set("version", "version", "2");
        QWGame.onCreate(game, () -> { });
        LSUpdateAppDialogActivity canCancel = Flow.openNext(LSUpdateAppDialogActivity.class);
        assertEquals("修复已知问题，优化游戏体验", Flow.text(canCancel, "update_info_tv"));
        assertEquals(View.VISIBLE, view(canCancel, "tv_cancel").getVisibility());
        tap(canCancel, "tv_cancel");
        assertTrue(canCancel.isFinishing());

        // With force at 2 the cancel button is hidden, and OK opens the download link and finishes
        // the prompt.
        backend.set("version", "force", "2");
        QWGame.onCreate(game, () -> { });
        LSUpdateAppDialogActivity forced = Flow.openNext(LSUpdateAppDialogActivity.class);
        assertEquals(View.GONE, view(forced, "tv_cancel").getVisibility());
        tap(forced, "tv_ok");
        assertEquals("http://www.sdkhost.example/download/game.apk", Flow.nextScreen().getData().toString());
        assertTrue(forced.isFinishing());

        // With force at 3, OK still starts a view intent, but the prompt stays open and back does
        // not close it.
        backend.set("version", "force", "3");
        QWGame.onCreate(game, () -> { });
        LSUpdateAppDialogActivity stays = Flow.openNext(LSUpdateAppDialogActivity.class);
        tap(stays, "tv_ok");
        assertEquals(Intent.ACTION_VIEW, Flow.nextScreen().getAction());
        stays.onBackPressed();
        assertFalse(stays.isFinishing());
        // Ends the SDK lifecycle begun by the onCreate calls above.
        QWGame.onDestroy(game);
    }
}
