/*
 * Builds the SDK's server requests. Each static method assembles a map of string parameters and
 * passes it, with an endpoint and a bean class to parse the reply into, to HttpHelper.post or get,
 * which reports back through the caller's NetCallBack. Game identity comes from GameConfig, device
 * and channel from DeviceIdUtils and ChannelFileReader, and account-bound calls take the token
 * from UserSession. Wrappers such as onekeyRegister and sendRegisterSmsCode only fix a type code
 * and delegate. Values go into the map as given, except where a method skips empty ones.
 */
package com.solrolio.sysdk.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.solrolio.sysdk.bean.ActivityReportBean;
import com.solrolio.sysdk.bean.AuthenticInfoBean;
import com.solrolio.sysdk.bean.BillboardBean;
import com.solrolio.sysdk.bean.GameInitBean;
import com.solrolio.sysdk.bean.GameRecommendBean;
import com.solrolio.sysdk.bean.GetGiftBean;
import com.solrolio.sysdk.bean.GiftDetailBean;
import com.solrolio.sysdk.bean.LoginBean;
import com.solrolio.sysdk.bean.NewsDetailBean;
import com.solrolio.sysdk.bean.RedPointGiftIdBean;
import com.solrolio.sysdk.bean.RegisterBean;
import com.solrolio.sysdk.bean.SdkVersionBean;
import com.solrolio.sysdk.bean.base.StatusBean;
import com.solrolio.sysdk.config.GameConfig;
import com.solrolio.sysdk.config2.UserSession;
import com.solrolio.sysdk.http.callback.NetCallBack;
import com.solrolio.sysdk.utils.ChannelFileReader;
import com.solrolio.sysdk.utils.DeviceIdUtils;
import com.solrolio.sysdk.utils.crypto.Md5Util;

import java.util.HashMap;
import java.util.Map;

public class ClientAPI {

    /*****************************
     * 激活上报
     *****************************/
    public static void activeReport(Context context, NetCallBack<ActivityReportBean> netCallBack) {
        Map<String, String> params = new HashMap<String, String>();
        String deviceId = DeviceIdUtils.getDeviceId(context);
        // deviceid is left out entirely when DeviceIdUtils returns null or empty, rather than
        // being sent blank.
        if (!TextUtils.isEmpty(deviceId)) {
            params.put("deviceid", deviceId);
        }
        params.put("cpid", GameConfig.cpId);
        // The SDK version is a fixed literal here, not read from configuration.
        params.put("sdkversion", "5.0.2");
        params.put("cpgameid", GameConfig.gameId);
        // The channel is read through ChannelFileReader with two fixed arguments, and the result
        // goes into the map unchecked.
        String channel = ChannelFileReader.readChannel(context, "12345678", "0");
        params.put("channel", channel);
        HttpHelper.post(context, "http://api.sdkhost.example/sdk/activeReport", params, ActivityReportBean.class, netCallBack);
    }

    /**
     * Sends the same device, cpid, cpgameid and channel parameters as activeReport, minus
     * sdkversion, to the init endpoint and parses the reply as GameInitBean.
     */
    public static void initSDK(Context context, NetCallBack<GameInitBean> netCallBack) {
        Map<String, String> params = new HashMap<String, String>();
        String deviceId = DeviceIdUtils.getDeviceId(context);
        if (!TextUtils.isEmpty(deviceId)) {
            params.put("deviceid", deviceId);
        }
        params.put("cpid", GameConfig.cpId);
        params.put("cpgameid", GameConfig.gameId);
        String channel = ChannelFileReader.readChannel(context, "12345678", "0");
        params.put("channel", channel);
        HttpHelper.post(context, "http://api.sdkhost.example/sdk/sdkinit", params, GameInitBean.class, netCallBack);
    }

    /*****************************
     * 版本更新接口
     *****************************/
    public static void getSdkVersion(Context context, NetCallBack<SdkVersionBean> netCallBack) {
        Map<String, String> params = new HashMap<>(16);
        params.put("gameid", GameConfig.gameId);
        // Defaults to 1 so that a failed package lookup still sends a version; for example,
        // versionCode 23 is sent as lversion "23".
        int cVersion = 1;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            cVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.put("lversion", "" + cVersion);
        HttpHelper.post(context, "http://api.sdkhost.example//sdk/version", params, SdkVersionBean.class, netCallBack);
    }

    /*****************************
     * 公告接口
     *****************************/
    public static void getNoticeData(Context context, NetCallBack<BillboardBean> netCallBack) {
        // Only gameid is sent; NoticeManager.requestNotice is the caller that turns this reply
        // into its notice cache.
        Map<String, String> params = new HashMap<String, String>();
        params.put("gameid", GameConfig.gameId);
        HttpHelper.post(context, "http://api.sdkhost.example/billboard/index", params, BillboardBean.class, netCallBack);
    }

    /*****************************
     * Token 登录接口
     *****************************/
    public static void doTokenLogin(Context context, String token, NetCallBack<LoginBean> netCallBack) {
        Map<String, String> params = new HashMap<>();
        // Appending an empty string turns a null token into the text "null" rather than a null map
        // value; the same pattern is used for every session token below.
        params.put("token", token + "");
        HttpHelper.post(context, "https://api.sdkhost.example/user/loginByToken", params, LoginBean.class, netCallBack);
    }

    /*****************************
     * 修改密码接口
     *****************************/
    public static void modifyPwd(Context context,
                                 String oldPwd,
                                 String newPwd,
                                 String confirmPwd,
                                 NetCallBack<StatusBean> netCallBack) {
        Map<String, String> params = new HashMap<>();
        params.put("oldpwd", oldPwd);
        params.put("newpwd", newPwd);
        params.put("confirmpwd", confirmPwd);
        // The token comes from UserSession; when nobody is logged in, this reads the token of a
        // fresh blank UserInfo instead of dereferencing null.
        params.put("token", UserSession.getInstance().getUserInfo().getToken_string() + "");
        HttpHelper.post(context, "https://api.sdkhost.example/user/updatePwdByToken", params, StatusBean.class, netCallBack);
    }

    /*****************************
     * 实名认证接口
     *****************************/
    public static void getAuthenticInfo(Context context, NetCallBack<AuthenticInfoBean> netCallBack) {
        Map<String, String> params = new HashMap<>();
        // Uses the same token source as modifyPwd, but under the key access_token, as the other
        // www-host calls in this class do.
        params.put("access_token", UserSession.getInstance().getUserInfo().getToken_string() + "");
        HttpHelper.post(context, "https://www.sdkhost.example/sdk/user/getauthenticinfo", params, AuthenticInfoBean.class, netCallBack);
    }

    /**
     * Identical to getAuthenticInfo except for the extra check=1 parameter sent to the same
     * endpoint.
     */
    public static void getAuthenticInfoCheck(Context context, NetCallBack<AuthenticInfoBean> netCallBack) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", UserSession.getInstance().getUserInfo().getToken_string() + "");
        params.put("check", "1");
        HttpHelper.post(context, "https://www.sdkhost.example/sdk/user/getauthenticinfo", params, AuthenticInfoBean.class, netCallBack);
    }

    /**
     * Sends the name and id number as entered, together with the session token, and parses the
     * reply as a StatusBean.
     */
    public static void realNameAuthentic(Context context, String realname, String idcard, NetCallBack<StatusBean> netCallBack) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("realname", realname);
        params.put("idcard", idcard);
        params.put("access_token", UserSession.getInstance().getUserInfo().getToken_string() + "");
        HttpHelper.post(context, "https://www.sdkhost.example/sdk/user/authentic", params, StatusBean.class, netCallBack);
    }

    /*****************************
     * 注册接口
     *****************************/
    public static void doRegister(Context context,
                                  String username,
                                  String pwd,
                                  String code,
                                  String regType,
                                  NetCallBack<RegisterBean> netCallBack) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("pwd", pwd);
        params.put("reg_type", regType);//1：一键注册 2：手机号注册
        // code is included only when it is non-empty, so the empty string from onekeyRegister
        // drops it from the request.
        if (!TextUtils.isEmpty(code)) {
            params.put("code", code);
        }
        HttpHelper.post(context, "https://api.sdkhost.example/user/register", params, RegisterBean.class, netCallBack);
    }

    public static void onekeyRegister(Context context,
                                      String username,
                                      String pwd,
                                      NetCallBack<RegisterBean> netCallBack) {
        // Fixes reg_type "1" and passes an empty code, so no code parameter is sent.
        doRegister(context, username, pwd, "", "1", netCallBack);
    }

    public static void phoneRegister(Context context,
                                     String phone,
                                     String pwd,
                                     String code,
                                     NetCallBack<RegisterBean> netCallBack) {
        // The phone number goes in as the username, with reg_type "2" and the SMS code.
        doRegister(context, phone, pwd, code, "2", netCallBack);
    }

    /*****************************
     * 登录接口
     *****************************/
    public static void doLogin(Context context,
                               String username,
                               String pwd,
                               NetCallBack<LoginBean> netCallBack) {
        // Username and password login, parsed as LoginBean; doTokenLogin is the token-based
        // alternative on a separate endpoint.
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("pwd", pwd);
        HttpHelper.post(context, "https://api.sdkhost.example/user/login", params, LoginBean.class, netCallBack);
    }

    /*****************************
     * 未成年人配置接口
     *****************************/
    public static void getMinorConfig(Context context,
                                      String gameId,
                                      NetCallBack<Object> netCallBack) {
        // Takes gameId as an argument instead of reading GameConfig, and parses the reply into
        // Object, so the callback gets whatever shape HttpHelper produces.
        Map<String, String> params = new HashMap<>();
        params.put("cpgameid", gameId);
        HttpHelper.post(context, "http://api.sdkhost.example/sdk/getminorconfig", params, Object.class, netCallBack);
    }

    /*****************************
     * 礼包相关接口
     *****************************/

    public static void getRecommendGame(Context context, NetCallBack<GameRecommendBean> netCallBack) {
        // A GET request with no parameters, whose reply is parsed as GameRecommendBean.
        HttpHelper.get(context, "http://www.sdkhost.example/game/getgamerecommend", GameRecommendBean.class, netCallBack);
    }

    public static void getGiftDetailData(Context context, String giftId, NetCallBack<GiftDetailBean> netCallBack) {
        Map<String, String> params = new HashMap<>();
        params.put("gift_id", giftId);
        // gift_id is sent through the GET overload that takes a parameter map.
        HttpHelper.get(context, "http://www.sdkhost.example/sdk/gift/getgiftinfo", params, GiftDetailBean.class, netCallBack);
    }

    /**
     * Claiming a gift requires the session token alongside gift_id.
     */
    public static void getGift(Context context, String giftId, NetCallBack<GetGiftBean> netCallBack) {
        Map<String, String> params = new HashMap<>();
        params.put("gift_id", giftId);
        params.put("access_token", UserSession.getInstance().getUserInfo().getToken_string() + "");
        HttpHelper.post(context, "https://www.sdkhost.example/sdk/gift/getgift", params, GetGiftBean.class, netCallBack);
    }

    /**
     * Sends the same gift_id and access_token parameters as getGift, posted to a separate
     * endpoint.
     */
    public static void taoGift(Context context, String giftId, NetCallBack<GetGiftBean> netCallBack) {
        Map<String, String> params = new HashMap<>();
        params.put("gift_id", giftId);
        params.put("access_token", UserSession.getInstance().getUserInfo().getToken_string() + "");
        HttpHelper.post(context, "https://www.sdkhost.example/sdk/gift/taogift", params, GetGiftBean.class, netCallBack);
    }

    public static void getLatestGiftId(Context context, NetCallBack<RedPointGiftIdBean> netCallBack) {
        Map<String, String> params = new HashMap<>();
        // The key here is game_id, while other calls use gameid or cpgameid for the configured
        // game.
        params.put("game_id", GameConfig.gameId);
        HttpHelper.get(context, "http://www.sdkhost.example/sdk/gift/getlatestgiftid", params, RedPointGiftIdBean.class, netCallBack);
    }

    public static void getGameNewsDetail(Context context, String newsId, NetCallBack<NewsDetailBean> netCallBack) {
        Map<String, String> params = new HashMap<>();
        params.put("id", newsId);
        // The article id is sent under the plain key id and fetched with GET, with the reply
        // parsed as NewsDetailBean.
        HttpHelper.get(context, "http://www.sdkhost.example/sdk/article/getarticleinfo", params, NewsDetailBean.class, netCallBack);
    }

    /*****************************
     * 绑定手机号接口
     *****************************/
    public static void sendSmsCode(Context context, String btype, String mobile, NetCallBack<StatusBean> netCallBack) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("type", btype);                                    // 类型  1：手机注册 2：手机找回密码 3：绑定手机
        // k is the current time in milliseconds as decimal text, and t is the MD5 of the MD5 of a
        // fixed prefix joined to k, so both values change with every call.
        String k = System.currentTimeMillis() + "";
        String t = Md5Util.md5(Md5Util.md5("verify" + k));
        params.put("k", k);
        params.put("t", t);
        HttpHelper.post(context, "http://api.sdkhost.example/user/newGetMobileCode", params, StatusBean.class, netCallBack);
    }

    /**
     * Each of these three wrappers only fixes btype: "1" here, "2" for password recovery and "3"
     * for binding.
     */
    public static void sendRegisterSmsCode(Context context, String mobile, NetCallBack<StatusBean> netCallBack) {
        sendSmsCode(context, "1", mobile, netCallBack);
    }

    public static void sendFindBackPwdSmsCode(Context context, String mobile, NetCallBack<StatusBean> netCallBack) {
        sendSmsCode(context, "2", mobile, netCallBack);
    }

    public static void sendBindPhoneSmsCode(Context context, String mobile, NetCallBack<StatusBean> netCallBack) {
        sendSmsCode(context, "3", mobile, netCallBack);
    }

    /**
     * Attaches the phone number to the account of the current session token, together with the SMS
     * code the user entered.
     */
    public static void bindPhone(Context context, String phone, String code, NetCallBack<StatusBean> netCallBack) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        params.put("code", code);
        params.put("token", UserSession.getInstance().getUserInfo().getToken_string() + "");
        HttpHelper.post(context, "https://api.sdkhost.example/user/bindmobile", params, StatusBean.class, netCallBack);
    }

    /**
     * Needs codes for both numbers: code is for the old phone and new_code is for the new one,
     * plus the session token.
     */
    public static void changeBindPhone(Context context, String oldPhone, String newPhone, String oldMobileCode, String newMobileCode, NetCallBack<StatusBean> netCallBack) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile_old", oldPhone);
        params.put("mobile", newPhone);
        params.put("code", oldMobileCode);
        params.put("new_code", newMobileCode);
        params.put("token", UserSession.getInstance().getUserInfo().getToken_string() + "");
        HttpHelper.post(context, "https://api.sdkhost.example/user/bindnewmobile2", params, StatusBean.class, netCallBack);
    }

    /*****************************
     * 找回密码接口
     *****************************/
    public static void resetPassword(Context context, String mobile, String code, String pwd, NetCallBack<StatusBean> netCallBack) {
        // Sends no token, only the mobile number, its code and the new password, unlike modifyPwd,
        // which uses the session token.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("newpwd", pwd);
        HttpHelper.post(context, "https://api.sdkhost.example/user/forgetpwd", params, StatusBean.class, netCallBack);
    }
}
