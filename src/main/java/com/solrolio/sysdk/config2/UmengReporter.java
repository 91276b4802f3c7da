/*
 * Static helpers around the Umeng analytics library. init selects game scenario mode and
 * configures the library with the given app key, a fixed channel name and no push secret. The
 * report methods then send fixed-name login, register and payment events tagged with the user id,
 * and payment events also carry order details.
 */
package com.solrolio.sysdk.config2;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.solrolio.sysdk.config.GameConfig;
import com.solrolio.sysdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class UmengReporter {

    public static void init(Context context, String umengAppKey) {
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_GAME);
        UMConfigure.init(context, umengAppKey, "QWGame", UMConfigure.DEVICE_TYPE_PHONE, null);
        // In debug mode the library logs and sends unencrypted data; otherwise logging is off and
        // encryption is on.
        UMConfigure.setLogEnabled(GameConfig.debugMode);
        UMConfigure.setEncryptEnabled(!GameConfig.debugMode);
    }

    public static void reportPayment(Context context,
                                     String orderID,
                                     String amount,
                                     String item,
                                     String userId) {
        // Values are put in the map exactly as given, so a null argument becomes a null map value.
        Map<String, String> map = new HashMap();
        map.put("userid", userId);
        map.put("orderid", orderID);
        map.put("item", item);
        map.put("amount", amount);
        // Writes a local log entry as well, before the analytics event is sent.
        LogUtils.logEvent("paySuccess", "paySuccess");
        MobclickAgent.onEvent(context, "__finish_payment", map);
    }

    public static void reportLogin(Context context, String userId) {
        Map<String, String> map = new HashMap();
        map.put("userid", userId);
        MobclickAgent.onEvent(context, "__login", map);
    }

    public static void reportRegister(Context context, String userId) {
        Map<String, String> map = new HashMap();
        map.put("userid", userId);
        MobclickAgent.onEvent(context, "__register", map);
    }
}
