/*
 * Tests the public QWGame calls and some HTTP helpers under Robolectric, against a backend that
 * each test gets from StandIn.start(). Setup resets Flow and runs Flow.init, so every test begins
 * with the SDK already initialised. Teardown turns debug mode off before stopping the backend.
 * Callbacks are caught in Heard, whose await polls through Flow.waitUntil and then clears what it
 * heard, so one instance can serve a chain of calls. The channel test writes small APK files with
 * a trailer and hands them to ChannelFileReader and ClientAPI through Installed, a context whose
 * package code path points at that file.
 */
package com.solrolio.sysdk.main;

import static com.solrolio.sysdk.Flow.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.solrolio.sysdk.Flow;
import com.solrolio.sysdk.StandIn;
import com.solrolio.sysdk.bean.ActivityReportBean;
import com.solrolio.sysdk.bean.GameGiftListBean;
import com.solrolio.sysdk.bean.GameInitBean;
import com.solrolio.sysdk.bean.GetAuthenticInfoBean;
import com.solrolio.sysdk.bean.SplashImageBean;
import com.solrolio.sysdk.bean.UserInfo;
import com.solrolio.sysdk.callback.GetAuthenticInfoCallBack;
import com.solrolio.sysdk.callback.RealNameAuthenticCallBack;
import com.solrolio.sysdk.config2.UserSession;
import com.solrolio.sysdk.http.ClientAPI;
import com.solrolio.sysdk.http.HttpHelper;
import com.solrolio.sysdk.http.SplashAPI;
import com.solrolio.sysdk.ui.account.GiftDetailFragment;
import com.solrolio.sysdk.ui.act.base.CommonFrgContainerActivity;
import com.solrolio.sysdk.utils.ChannelFileReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendStandIn.Forked backend;

    @Before
    public void start() throws Exception {
        backend = StandIn.start();
        Flow.reset();
        Flow.init();
    }

    @After
    public void stop() throws Exception {
        // Debug mode is set through a static call, so it is turned off here to keep logging from
        // carrying over into later tests.
        QWGame.setDebugMode(false);
        StandIn.stop(backend);
    }

    /**
     * What a callback of the public calls heard: "success", "fail" or the string passed on.
     */
    private static final class Heard implements GetAuthenticInfoCallBack, RealNameAuthenticCallBack {
        /**
         * Volatile, so a value written by the thread that runs the callback is seen by the polling
         * loop in await.
         */
        volatile String what;

        @Override
        public void onSuccess(GetAuthenticInfoBean bean) {
            // The ID number is added to the text so a test can tell which record came back, not
            // only that the call succeeded.
            what = "success " + bean.getIdcard();
        }

        @Override
        public void onFail(String message) {
            // The failure with a message gives "fail <message>" and the failure without one gives
            // a bare "fail", so a test can tell which of the two overloads fired.
            what = "fail " + message;
        }

        @Override
        public void onSuccess() {
            what = "success";
        }

        @Override
        public void onFail() {
            what = "fail";
        }

        /**
         * Blocks until a callback has written a value, then clears it; without the clear, the next
         * await would return the old result at once.
         */
        String await() throws Exception {
            Flow.waitUntil(() -> what != null);
            String heard = what;
            what = null;
            return heard;
        }
    }

    /**
     * The app as installed from the given APK file.
     */
    public static class Installed extends ContextWrapper {
        /**
         * Only the package code path is changed; every other context call goes to the application
         * passed to super.
         */
        private final File apk;

        public Installed(File apk) {
            super(app());
            this.apk = apk;
        }

        @Override
        public String getPackageCodePath() {
            return apk.getPath();
        }
    }

    /**
     * An APK whose end holds the channel trailer: payload, its length, the encrypt flag, version
     * "1.1", its length and "MCPT", the lengths little-endian.
     */
    private File apk(String channel, boolean encrypt) throws Exception {
        byte[] payload = channel.getBytes(StandardCharsets.UTF_8);
        if (encrypt) {
            // The key string here is the same one the test passes as readChannel's second
            // argument, so the reader can decrypt this payload.
            Cipher des = Cipher.getInstance("DES/CBC/PKCS5Padding");
            des.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(
                    new DESKeySpec("12345678".getBytes(StandardCharsets.UTF_8))),
                    new IvParameterSpec(new byte[]{1, 3, 1, 4, 5, 2, 0, 1}));
            // PKCS5 padding rounds up to the 8-byte DES block: "qd_des" (6 bytes) becomes 8 bytes
            // of ciphertext.
            payload = des.doFinal(payload);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The file opens with the ZIP local-header signature and nothing else of a ZIP follows;
        // the reader only looks at the trailer at the end.
        out.write(new byte[]{'P', 'K', 3, 4});
        out.write(payload);
        // Two bytes, low byte first, so only lengths up to 65535 fit; for "qd_plain" (8 bytes)
        // they are 8, 0.
        out.write(new byte[]{(byte) payload.length, (byte) (payload.length >> 8), (byte) (encrypt ? 1 : 0)});
        out.write("1.1".getBytes(StandardCharsets.UTF_8));
        // Length of the "1.1" version string, which is 3 bytes, written low byte first.
        out.write(new byte[]{3, 0});
        out.write("MCPT".getBytes(StandardCharsets.UTF_8));
        // The TemporaryFolder rule deletes this file when the test ends.
        File file = folder.newFile();
        try (FileOutputStream apk = new FileOutputStream(file)) {
            apk.write(out.toByteArray());
        }
        return file;
    }

    @Test
    public void realNameCallsAndTheMinorConfig() throws Exception {
        // The account is registered with the backend and put in the session, so the later calls
        // send its token.
        UserInfo user = Flow.registered("qw940001", "pw940001");
        UserSession.getInstance().setUserInfo(user);
        Heard heard = new Heard();
        QWGame.getAuthenticInfo(app(), heard);
        // Before any real-name record exists, getAuthenticInfo fails with the backend's message.
        assertEquals("fail 该用户没有实名", heard.await());
        QWGame.realNameAuthentic(app(), "王五", "110101199303031234", heard);
        assertEquals("success", heard.await());
        QWGame.getAuthenticInfo(app(), heard);
        assertEquals("success 110101199303031234", heard.await());
        // With a token the backend does not know, realNameAuthentic reports the failure that
        // carries no message.
        user.setToken_string("stale");
        QWGame.realNameAuthentic(app(), "王五", "110101199303031234", heard);
        assertEquals("fail", heard.await());

        // A one-element array, because the lambda can only capture a local variable that is
        // effectively final.
        String[] minor = new String[1];
        QWGame.getMinorConfig(app(), "1001", result -> minor[0] = result);
        Flow.waitUntil(() -> minor[0] != null);
        assertTrue(minor[0], minor[0].contains("\"minor_limit\":\"1\""));
        // Once the backend is closed, getMinorConfig passes the network error text to the same
        // result callback instead of a separate failure path.
        backend.close();
        // Cleared so the next waitUntil waits for the new result and not the previous one.
        minor[0] = null;
        QWGame.getMinorConfig(app(), "1001", result -> minor[0] = result);
        Flow.waitUntil(() -> minor[0] != null);
        assertEquals("网络连接出错,请稍后再试", minor[0]);
    }

    @Test
    public void versionOrientationDebugLogAndDeviceId() throws Exception {
        assertEquals("5.0.2", QWGame.getSDKVersionName());
        QWGame.Init(app(), Flow.gameInfo("1", "1001"), ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, QWGame.getScreenOrientation());
        QWGame.onResume(app());
        QWGame.onPause(app());

        // The device ID set here is sent as the deviceid parameter of the next /sdk/sdkinit
        // request.
        QWGame.setDeviceID("dev-77");
        QWGame.setDebugMode(true);
        StandIn.Reply<GameInitBean> init = new StandIn.Reply<>();
        ClientAPI.initSDK(app(), init);
        init.await();
        assertEquals("dev-77", backend.last("/sdk/sdkinit").get("deviceid").getAsString());
        // With debug mode on, the request leaves log entries under the asynchttp tag.
        assertFalse(ShadowLog.getLogsForTag("asynchttp").isEmpty());

        QWGame.setDebugMode(false);
        // The logs are cleared so the check below sees only what the second, non-debug request
        // logged.
        ShadowLog.clear();
        StandIn.Reply<GameInitBean> quiet = new StandIn.Reply<>();
        ClientAPI.initSDK(app(), quiet);
        quiet.await();
        assertTrue(ShadowLog.getLogsForTag("asynchttp").isEmpty());
    }

    @Test
    public void splashSyncGetContainerAndTheChannel() throws Exception {
        StandIn.Reply<SplashImageBean> splash = new StandIn.Reply<>();
        SplashAPI.getSplashImage(app(), splash);
        SplashImageBean.DataBean images = splash.await().getData();
        assertEquals("http://www.sdkhost.example/img/splash_h.png", images.getHorizontal_screen());
        assertEquals("http://www.sdkhost.example/img/splash_v.png", images.getVertical_screen());

        Map<String, String> params = new HashMap<>();
        params.put("game_id", "1001");
        params.put("page", "1");
        StandIn.Reply<GameGiftListBean> gifts = new StandIn.Reply<>();
        // syncGet sends the parameters as a query and parses the reply into the given bean class;
        // page 1 of this game's gifts has two entries.
        HttpHelper.syncGet(app(), "https://www.sdkhost.example/sdk/gift/getgamegiftlist", params, GameGiftListBean.class, gifts);
        assertEquals(2, gifts.await().getDataList().size());
        StandIn.Reply<GameGiftListBean> refused = new StandIn.Reply<>();
        // An unknown path is reported through the error side of the reply, carrying the backend's
        // message.
        HttpHelper.syncGet(app(), "http://www.sdkhost.example/sdk/nothing", params, GameGiftListBean.class, refused);
        assertEquals("没有这个接口：/sdk/nothing", refused.awaitError());

        // The container activity reads the fragment class name and its bundle from these two
        // extras.
        Intent intent = new Intent(app(), CommonFrgContainerActivity.class)
                .putExtra("FRG_NAME", GiftDetailFragment.class.getName())
                .putExtra("FRG_BUNDLE", GiftDetailFragment.newInstance("101", "KEY-1"));
        CommonFrgContainerActivity container = Flow.open(intent);
        // The fragment is attached asynchronously, so the test waits until exactly one is present
        // before reading its views.
        Flow.waitUntil(() -> container.getSupportFragmentManager().getFragments().size() == 1);
        assertEquals("礼包码：KEY-1", Flow.text(container, "tv_key"));

        File plain = apk("qd_plain", false);
        File encrypted = apk("qd_des", true);
        assertEquals("qd_plain", ChannelFileReader.readChannel(new Installed(plain), "12345678", "0"));
        // A file with no trailer makes readChannel return the default passed as its last argument.
        assertEquals("0", ChannelFileReader.readChannel(new Installed(folder.newFile()), "12345678", "0"));
        // Both initSDK and activeReport read the channel through this context, so both requests
        // should carry the decrypted channel name.
        Installed channelled = new Installed(encrypted);
        StandIn.Reply<GameInitBean> init = new StandIn.Reply<>();
        ClientAPI.initSDK(channelled, init);
        init.await();
        assertEquals("qd_des", backend.last("/sdk/sdkinit").get("channel").getAsString());
        StandIn.Reply<ActivityReportBean> report = new StandIn.Reply<>();
        ClientAPI.activeReport(channelled, report);
        report.await();
        assertEquals("qd_des", backend.last("/sdk/activeReport").get("channel").getAsString());
    }
}
