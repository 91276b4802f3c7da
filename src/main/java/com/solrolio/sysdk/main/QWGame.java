/*
 * Static entry points that a game calls to initialise the SDK, log players in, switch accounts,
 * pay, check real-name status and hook into activity lifecycle events. Init copies the game's IDs
 * into static GameConfig fields and sets isInited, which login and loginUnAuto check before doing
 * anything. Login stores the caller's callback in the CallBackManager singleton, fetches server
 * config through ClientAPI.initSDK, copies it into GameConfig and then opens either the auto-login
 * or the manual login screen. Session state lives in the UserSession singleton, and the
 * switch-account callback registered in onCreate is what the three-argument switchAccount later
 * fires.
 */
package com.solrolio.sysdk.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.solrolio.sysdk.bean.ActivityReportBean;
import com.solrolio.sysdk.bean.AuthenticInfoBean;
import com.solrolio.sysdk.bean.GameInitBean;
import com.solrolio.sysdk.bean.GetAuthenticInfoBean;
import com.solrolio.sysdk.bean.PayOrderInfo;
import com.solrolio.sysdk.bean.QWGameInfo;
import com.solrolio.sysdk.bean.SdkVersionBean;
import com.solrolio.sysdk.bean.UserInfo;
import com.solrolio.sysdk.bean.UserInfoDaoBean;
import com.solrolio.sysdk.bean.base.StatusBean;
import com.solrolio.sysdk.callback.ExitGameCallBack;
import com.solrolio.sysdk.callback.GetAuthenticInfoCallBack;
import com.solrolio.sysdk.callback.LoginCallBack;
import com.solrolio.sysdk.callback.MinorConfigCallBack;
import com.solrolio.sysdk.callback.RealNameAuthenticCallBack;
import com.solrolio.sysdk.callback.SwitchAccountCallBack;
import com.solrolio.sysdk.config.GameConfig;
import com.solrolio.sysdk.config2.CallBackManager;
import com.solrolio.sysdk.config2.FloatViewManager;
import com.solrolio.sysdk.config2.UmengReporter;
import com.solrolio.sysdk.config2.UserSession;
import com.solrolio.sysdk.database.UserInfoDao;
import com.solrolio.sysdk.http.ClientAPI;
import com.solrolio.sysdk.http.callback.NetCallBack;
import com.solrolio.sysdk.receiver.NetworkChangeReceiver;
import com.solrolio.sysdk.ui.dialog.LoadingDialog;
import com.solrolio.sysdk.utils.ActivityNavigator;
import com.solrolio.sysdk.utils.DeviceIdUtils;
import com.solrolio.sysdk.utils.DialogUtils;
import com.solrolio.sysdk.utils.LogUtils;
import com.solrolio.sysdk.utils.NetworkUtils;
import com.solrolio.sysdk.utils.PermissionUtils;
import com.solrolio.sysdk.utils.ToastUtils;
import com.solrolio.sysdk.utils.UrlUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class QWGame {

    /**
     * Either Init overload sets this to true, even when required parameters are empty, because
     * those checks only log. Login and loginUnAuto show a toast and return while it is false.
     * Nothing here sets it back to false.
     */
    private static  boolean  isInited = false;//初始化标识，是否初始化过SDK

    /**
     * This overload leaves GameConfig.screenOrientation and GameConfig.deviceId as they were and
     * sends no activation report.
     */
    public static void Init(Context context, QWGameInfo qwgameInfo) {
        // These IDs are stored whatever they hold, since the empty-check below only logs and never
        // stops initialisation.
        GameConfig.cpId = qwgameInfo.getCpID();
        GameConfig.gameId = qwgameInfo.getCpGameID();

        isInited = true;

        //检查向我方申请的初始化参数
        if (TextUtils.isEmpty(qwgameInfo.getCpGameID()) || TextUtils.isEmpty(qwgameInfo.getCpID()) || TextUtils.isEmpty(qwgameInfo.getReYunAppKey())) {
            LogUtils.log("请初始化向我方申请的初始化参数");
        }

        // 初始化友盟统计
        if (!TextUtils.isEmpty(qwgameInfo.getUmAppKey())) {
            // Umeng statistics start only when a key is supplied; an empty or null key skips them.
            UmengReporter.init(context, qwgameInfo.getUmAppKey());
        }

        // 检查热云 APPKey
        if (TextUtils.isEmpty(qwgameInfo.getReYunAppKey())) {
            LogUtils.log("请初始化热云APPKey");
        }

        // Either condition produces this same log line, so an empty ReYun key logs both this
        // message and the one above.
        if (TextUtils.isEmpty(qwgameInfo.getReYunAppKey()) || qwgameInfo.getTouTiaoAppId() == 0 ) {
            LogUtils.log("请初始化头条相关参数touTiaoAppId或者touTiaoAppName");
        }

    }

    /**
     * 初始化方法，并设置屏幕方向
     * @param context
     * @param qwgameInfo
     * @param screenOrientation ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE代替横屏，ActivityInfo.SCREEN_ORIENTATION_PORTRAIT代替竖屏
     */
    public static void Init(Context context, QWGameInfo qwgameInfo, int screenOrientation) {

        // Any other value, for example SCREEN_ORIENTATION_SENSOR, throws here before GameConfig or
        // isInited is touched, so a rejected call leaves the SDK uninitialised.
        if(screenOrientation!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && screenOrientation!=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            throw new IllegalArgumentException("屏幕方向参数只能传递ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE或者ActivityInfo.SCREEN_ORIENTATION_PORTRAIT");
        }

        //检查向我方申请的初始化参数
        if (TextUtils.isEmpty(qwgameInfo.getCpGameID()) || TextUtils.isEmpty(qwgameInfo.getCpID()) || TextUtils.isEmpty(qwgameInfo.getReYunAppKey())) {
            LogUtils.log("请初始化向我方申请的初始化参数");
        }

        GameConfig.cpId = qwgameInfo.getCpID();
        GameConfig.gameId = qwgameInfo.getCpGameID();
        // Overwrites any device ID stored earlier through setDeviceID.
        GameConfig.deviceId = qwgameInfo.getDeviceID();

        GameConfig.screenOrientation=screenOrientation;

        isInited = true;

        // 初始化友盟统计
        if (!TextUtils.isEmpty(qwgameInfo.getUmAppKey())) {
            UmengReporter.init(context, qwgameInfo.getUmAppKey());
        }

        // 检查热云 APPKey
        if (TextUtils.isEmpty(qwgameInfo.getReYunAppKey())) {
            LogUtils.log("请初始化热云APPKey");
        }

        if (TextUtils.isEmpty(qwgameInfo.getReYunAppKey()) || qwgameInfo.getTouTiaoAppId() == 0 ) {
            LogUtils.log("请初始化头条相关参数touTiaoAppId或者touTiaoAppName");
        }


        //开始激活数据上报
        ClientAPI.activeReport(context, new NetCallBack<ActivityReportBean>() {


            // A failed activation report is not retried here. Only when the device reports no
            // network is a NetworkChangeReceiver registered on the given context for connectivity
            // and Wi-Fi state broadcasts. Each such failure registers a fresh receiver instance.
            @Override
            public void onResponseError(String errorMsg) {
                //判断手机网络是否可用   添加监听系统网络变化的监听
                if (!NetworkUtils.isNetworkAvailable(context)) {

                    IntentFilter mIntentFilter = new IntentFilter();
                    mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                    mIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

                    ///注册网络监听广播
                    NetworkChangeReceiver mNetworkStateChangedReceiver = new NetworkChangeReceiver();
                    context.registerReceiver(mNetworkStateChangedReceiver, mIntentFilter);
                }
            }

            // The report result is ignored on success.
            @Override
            public void onResponse(ActivityReportBean response) {

            }
        });

    }

    public static void exitGame(Context context, ExitGameCallBack exitGameCallBack) {

        // The callback is stored before the exit screen starts so that screen can reach it through
        // CallBackManager; a later call replaces the earlier callback.
        CallBackManager.getInstance().setExitGameCallBack(exitGameCallBack);
        //启动 退出游戏界面
        ActivityNavigator.startExitGame(context);
    }


    public static void getAuthenticInfo(Context context, final GetAuthenticInfoCallBack getAuthenticInfoCallBack) {
        // Only the server's isAuthentic flag decides the outcome. When it is true, the ID card
        // value is passed to onSuccess; otherwise onFail gets a fixed message, while network
        // errors forward the server's message. response.getData() is used without a null check.
        ClientAPI.getAuthenticInfoCheck(context, new NetCallBack<AuthenticInfoBean>() {
            @Override
            public void onResponse(AuthenticInfoBean response) {

                if (response.getData().isAuthentic()) {

                    getAuthenticInfoCallBack.onSuccess(new GetAuthenticInfoBean(response.getData().getIdcard()));

                } else {
                    //该用户没有实名
                    getAuthenticInfoCallBack.onFail("该用户没有实名");
                }
            }

            @Override
            public void onResponseError(String errorMsg) {
                getAuthenticInfoCallBack.onFail(errorMsg);
            }
        });
    }


    /**
     * 获取未成年人配置，结果以字符串返回
     *
     * @param context
     * @param gameId
     * @param callBack  回调接口
     */
    public static void getMinorConfig(Context context, String gameId, final MinorConfigCallBack callBack) {
        // Success and error both arrive through onResult, so the caller can tell them apart only
        // by the string's content.
        ClientAPI.getMinorConfig(context, gameId, new NetCallBack<Object>() {


            @Override
            public void onResponseError(String errorMsg) {
                    callBack.onResult(errorMsg);
            }

            @Override
            public void onResponse(Object response) {
                // Gson turns the already parsed response object back into JSON text, for example a
                // map becomes {"key":value}.
                String returnStr = new com.google.gson.Gson().toJsonTree(response).toString();
                callBack.onResult(returnStr);
            }
        });
    }

    /**
     * 获取SDK版本号
     */
    public static String getSDKVersionName() {

        // A fixed string, unrelated to the update check in onCreate, which compares the host app's
        // integer version code.
        return "5.0.2";
    }

    /**
     * 获取屏幕方向
     *
     * @return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT or ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
     */
    public static int getScreenOrientation() {
        // Only the three-argument Init writes this value; the two-argument Init leaves it as it
        // was.
        return GameConfig.screenOrientation;
    }


    /**
     * 获取用户信息
     *
     * @return UserInfo
     */
    public static UserInfo getUserInfo() {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();

        // Never returns null; without a session an empty UserInfo comes back, so callers should
        // use isLogin rather than a null test.
        if (userInfo == null) {
            return new UserInfo();
        }

        return userInfo;
    }



    /**
     * 判断是否已登录
     *
     */
    public static boolean isLogin() {
        return UserSession.getInstance().isLoggedIn();
    }

    /**
     * 登录，有本地用户时自动登录
     *
     * @param context
     **/
    public static void login(final Context context, LoginCallBack loginCallBack) {

        // Preconditions are checked in order: initialisation first, then the phone-state
        // permission on API 23 and above.
        if(!isInited){
            ToastUtils.showShortToast("请先初始化操作,Application 中调用LSGame.Init()",context);
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.hasPhoneStatePermission(context)) {
            // From an Activity both permissions are requested with request code 1 and this call
            // ends without logging in, so login has to be called again once the permission is
            // granted.
            if (context instanceof Activity) {
                ((Activity) context).requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                ToastUtils.showShortToast("请在设置中开启游戏所需要的权限",context);
            }
            return;
        }

        // Stored before the network call so the login screens opened later, and
        // switchAccount(Context), can read it.
        CallBackManager.getInstance().setLoginCallBack(loginCallBack);

        //开启加载框
        final LoadingDialog loadingDialog = DialogUtils.showLoadingDialog(context, "初始化中,请稍后...");


        // On error the loading dialog is closed, the message toasted and onLoginFail fired, and no
        // screen is opened.
        ClientAPI.initSDK(context, new NetCallBack<GameInitBean>() {

            @Override
            public void onResponseError(String errorMsg) {
                // 关闭加载框
                loadingDialog.dismiss();
                ToastUtils.showShortToast("" + errorMsg, context);
                loginCallBack.onLoginFail();
            }

            @Override
            public void onResponse(GameInitBean response) {

                // 关闭加载框
                loadingDialog.dismiss();
                Log.d("gamesdk","初始化sdk接口");
                //保存信息
                GameConfig.requireBillboard = response.getConfig().requireBillboard();
                GameConfig.requireRealname = response.getConfig().requireRealname();
                GameConfig.realnameLogin = response.getConfig().realnameLogin();
                // A positive server interval is used as is; zero or negative falls back to 10, so
                // 30 gives 30 and 0 or -5 give 10.
                GameConfig.giftPollSeconds = response.getConfig().getLibaointervel() > 0 ? response.getConfig().getLibaointervel() : 10;

                // Only login sets serviceQq; loginUnAuto leaves it as it was.
                GameConfig.serviceQq=response.getConfig().getQq();

                // 判断是否有本地用户直接自动登录
                if (!PermissionUtils.hasBasicPermissions(context)) {
                    //没有权限不进行数据库读取
                    ActivityNavigator.startLogin(context);
                    return;
                }
                // Reached only with basic permissions granted; the DAO is opened, the newest
                // stored user read, and the DAO closed before navigating.
                UserInfoDao userInfoDao = new UserInfoDao(context);

                UserInfoDaoBean userInfoDaoBean = userInfoDao.getLatestUser();

                userInfoDao.close();

                // A stored user leads to automatic login; no stored user leads to the manual login
                // screen.
                if (userInfoDaoBean != null) {
                    ActivityNavigator.startAutoLogin(context);
                } else {
                    ActivityNavigator.startLogin(context);
                }

            }
        });
    }

    /**
     * Empty; calling it has no effect.
     */
    public static void onResume(Context context) {
    }

    //注销登陆的方法
    private static void logout() {

        UserSession.getInstance().logout();
    }

    /**
     * Same preconditions, permission request and config copy as login, but it always opens the
     * manual login screen and never reads the local user table. Both switchAccount overloads route
     * here.
     */
    private static void loginUnAuto(final Context context, LoginCallBack loginCallBack) {

        if(!isInited){
            ToastUtils.showShortToast("请先初始化操作,Application 中调用LSGame.Init()",context);
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.hasPhoneStatePermission(context)) {
            if (context instanceof Activity) {
                ((Activity) context).requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                ToastUtils.showShortToast("请在设置中开启游戏所需要的权限",context);
            }
            return;
        }

        CallBackManager.getInstance().setLoginCallBack(loginCallBack);

        //开启加载框
        final LoadingDialog loadingDialog = DialogUtils.showLoadingDialog(context, "初始化中,请稍后...");


        ClientAPI.initSDK(context, new NetCallBack<GameInitBean>() {

            @Override
            public void onResponseError(String errorMsg) {
                // 关闭加载框
                loadingDialog.dismiss();
                ToastUtils.showShortToast("" + errorMsg, context);
                loginCallBack.onLoginFail();
            }

            @Override
            public void onResponse(GameInitBean response) {

                // 关闭加载框
                loadingDialog.dismiss();

                //保存信息
                GameConfig.requireBillboard = response.getConfig().requireBillboard();
                GameConfig.requireRealname = response.getConfig().requireRealname();
                GameConfig.realnameLogin = response.getConfig().realnameLogin();
                // Same fallback as in login: a non-positive interval becomes 10.
                GameConfig.giftPollSeconds = response.getConfig().getLibaointervel() > 0 ? response.getConfig().getLibaointervel() : 10;

                // 直接跳转登录页面
                ActivityNavigator.startLogin(context);

            }
        });
    }


    public static void onPause(Context context) {
    }

    /**
     * Creates the float view, stores the switch-account callback used by the three-argument
     * switchAccount, then checks the server for a newer app version.
     */
    public static void onCreate(final Context context, SwitchAccountCallBack switchAccountCallBack) {

        //创建FloatView
        FloatViewManager.getInstance().createFloatView(context);

        //设置切换账号回调接口
        CallBackManager.getInstance().setSwitchAccountCallBack(switchAccountCallBack);

        //更新版本
        ClientAPI.getSdkVersion(context, new NetCallBack<SdkVersionBean>() {
            @Override
            public void onResponse(SdkVersionBean response) {
                PackageManager pm = context.getPackageManager();
                PackageInfo packageInfo;
                // Both start at 0 so a failure inside the try block decides the comparison below.
                int versionCode = 0;
                int localVersionCode = 0;
                try {
                    // The server version is parsed first. A non-numeric value such as "5.1"
                    // throws, leaving versionCode at 0 so no dialog appears; if only the package
                    // lookup fails, localVersionCode stays 0 and any positive server version shows
                    // the dialog.
                    versionCode = Integer.valueOf(response.getData().getVersion());
                    packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
                    localVersionCode = packageInfo.versionCode;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // For example, installed version code 12 and server version "13" open the update
                // dialog; equal codes do nothing.
                if (localVersionCode < versionCode) {
                    ActivityNavigator.startUpdateDialog(context, response.getData());
                }
            }
            //更新版本失败
            @Override
            public void onResponseError(String errorMsg) {
            }
        });
    }

    public static void onDestroy(Context context) {

        // Removes the float view created in onCreate.
        FloatViewManager.getInstance().destroyFloatView(context);
    }

    public static void pay(Context context, PayOrderInfo payOrderInfo) {

        // Every field is copied from PayOrderInfo unchanged; only extinfo is URL-encoded before
        // the query is built, using the single-argument URLEncoder.encode and therefore the
        // platform default charset.
        Map params = new HashMap<>();
        params.put("model", payOrderInfo.getModel());
        params.put("sdkuid", payOrderInfo.getSdkuid());
        params.put("cpuid", payOrderInfo.getCpuid());
        params.put("cpusername", payOrderInfo.getCpusername());
        params.put("cporder", payOrderInfo.getCporder());
        params.put("fee", payOrderInfo.getFee());
        params.put("timestamp", payOrderInfo.getTimestamp());
        params.put("ext", payOrderInfo.getExt());
        params.put("cpid", payOrderInfo.getCpId());
        params.put("gameid", payOrderInfo.getCpGameId());
        params.put("goodsname", payOrderInfo.getGoodsname());
        params.put("sign", payOrderInfo.getSign());
        String extinfo = payOrderInfo.getExtinfo();
        params.put("extinfo", URLEncoder.encode(extinfo));

        // Without the phone-state permission the deviceid and idfv parameters are left out of the
        // query entirely.
        if (PermissionUtils.hasPhoneStatePermission(context)) {//授权了PhoneState权限就传deviceid
            params.put("deviceid", DeviceIdUtils.getDeviceId(context));
            params.put("idfv", DeviceIdUtils.getAndroidId(context));
        }
        // The pay center screen receives the fixed base address followed by the query string that
        // UrlUtils builds from all collected parameters.
        ActivityNavigator.startPayCenter(context, "https://api.gamepay.example/pay/index?" + UrlUtils.buildQuery(params));
    }


    public static void realNameAuthentic(Context context, String name, String id_card, final RealNameAuthenticCallBack realNameAuthenticCallBack) {
        // Any parsed response counts as success without inspecting the StatusBean, and errors
        // reach onFail without their message.
        ClientAPI.realNameAuthentic(context, name, id_card, new NetCallBack<StatusBean>() {

            @Override
            public void onResponse(StatusBean response) {
                realNameAuthenticCallBack.onSuccess();
            }

            @Override
            public void onResponseError(String errorMsg) {
                realNameAuthenticCallBack.onFail();
            }
        });
    }

    public static void setDebugMode(boolean mode) {
        GameConfig.debugMode = mode;
    }


    /**
     * This shares GameConfig.deviceId with the three-argument Init, so whichever call runs last
     * wins.
     */
    public static void setDeviceID(String deviceID) {
        // Only the three-argument Init and this setter write GameConfig.deviceId.
        GameConfig.deviceId = deviceID;
    }
    public static void switchAccount(Context context) {
        // The session is always cleared, but the login screen reopens only when an earlier login
        // or loginUnAuto call stored a callback; otherwise the player simply ends up logged out.
        UserSession.getInstance().logout();

        LoginCallBack loginCallBack = CallBackManager.getInstance().getLoginCallBack();

        if (loginCallBack != null) {
            loginUnAuto(context,loginCallBack);
        }

    }

    public static void switchAccount(Context context, ExitGameCallBack exitGameCallBack, LoginCallBack loginCallBack) {

        // When logged in with a null exitGameCallBack, the method returns doing nothing, neither
        // logging out nor reopening login. When not logged in, it goes straight to loginUnAuto
        // below.
        if(isLogin()){
            if(exitGameCallBack==null){
                return;
            }
            // The switch-account callback from onCreate fires first, then the session is cleared,
            // then onExitGame runs.
            try{
                SwitchAccountCallBack switchAccountCallBack = CallBackManager.getInstance().getSwitchAccountCallBack();
                if (switchAccountCallBack != null) {
                    switchAccountCallBack.onSwitchAccount();
                }

                UserSession.getInstance().logout();
                exitGameCallBack.onExitGame();

            }catch (Exception e){
                // Any exception in that sequence reports onCancelExitGame, yet execution still
                // falls through to loginUnAuto and the login screen reopens.
                exitGameCallBack.onCancelExitGame();
            }
        }

        //重新打开登录页面
        loginUnAuto(context, loginCallBack);


    }
}
