/*
 * Stand-in for part of the QuickSDK host, the program that loads the channel adapters in
 * com.quicksdk.apiadapter.qiwan. Only the members those adapters call are here.
 */
package com.quicksdk.utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The channel's settings that the host packs with the game (ids, keys, orientation). This
 * stand-in reads them from quicksdk_config.properties on the class path.
 */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    private final Properties values = new Properties();

    private AppConfig() {
        try (InputStream in = AppConfig.class.getResourceAsStream("/quicksdk_config.properties")) {
            if (in != null) {
                values.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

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
