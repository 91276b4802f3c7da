/*
 * Stand-in for part of the QuickSDK host, the program that loads the channel adapters in
 * com.quicksdk.apiadapter.qiwan. Only the members those adapters call are here.
 */
package com.quicksdk.utility;

import java.util.Properties;

/**
 * The channel's settings that the host packs with the game (ids, keys, orientation).
 */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    private final Properties values = new Properties();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public String getConfigValue(String key) {
        return values.getProperty(key);
    }

    public int getChannelType() {
        return Integer.parseInt(values.getProperty("channel_type", "0"));
    }

    public String getProductCode() {
        return values.getProperty("product_code", "");
    }

    public boolean isLandScape() {
        return "landscape".equals(values.getProperty("orientation"));
    }
}
