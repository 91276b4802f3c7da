package com.solrolio.sysdk.utils;

import android.content.Context;

import com.solrolio.sysdk.config.GameConfig;

import java.util.LinkedHashMap;
import java.util.Map;

public class UrlUtils {

    /**
     * "k1=v1&k2=v2" in the map's order. Values go in as given, so the caller encodes any that
     * need it.
     */
    public static String buildQuery(Map<String, ?> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return query.toString();
    }

    /**
     * The url with the game's ids and this device's id added to its query.
     */
    public static String addCommonParams(Context context, String url) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("cpid", GameConfig.cpId);
        params.put("gameid", GameConfig.gameId);
        params.put("deviceid", DeviceIdUtils.getDeviceId(context));
        return url + (url.contains("?") ? "&" : "?") + buildQuery(params);
    }
}
