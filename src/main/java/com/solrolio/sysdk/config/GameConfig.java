/*
 * Process-wide settings kept in public static fields with no synchronization; ClientAPI reads
 * gameId and cpId, and UmengReporter reads debugMode.
 */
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

    public static boolean requireRealname = false;
    
    public static boolean realnameLogin = false;

    public static boolean requireBillboard = false;

    public static long giftPollSeconds = 10;

    public static String serviceQq = "1685198256";

    public static int screenOrientation = 0;

    /**
     * Empty until assigned; ClientAPI reads device ids from DeviceIdUtils rather than from this
     * field.
     */
    public static String deviceId = "";

}
