package com.solrolio.sysdk.config;

/**
 * 游戏相关配置
 */
public class GameConfig {
    
    /** 游戏ID */
    public static String gameId;
    
    /** CPid */
    public static String cpId;
    
    /** 是否启用调试日志 */
    public static boolean debugMode = false;

    public static boolean offlineMode = false;
    
    public static boolean cacheEnabled = false;

    public static boolean testMode = false;

    public static long timeoutSeconds = 10;

    public static String appId = "1685198256";

    public static int retryCount = 0;

    public static String extraParams = "";

}
