package com.solrolio.sysdk.config2;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Records the analytics events the SDK sends, instead of the analytics library's upload.
 */
@Implements(MobclickAgent.class)
public class ShadowMobclickAgent {

    public static final List<String> EVENTS = new ArrayList<>();

    @Implementation
    protected static void onEvent(Context context, String eventId, Map<String, String> values) {
        EVENTS.add(eventId + " " + values);
    }
}
