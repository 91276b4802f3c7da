package com.quicksdk.apiadapter.qiwan;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Keeps the role the game last reported, for the pay order's extinfo. Before any role is set the
 * getters give "".
 */
public class CheckGameRoleInfo {

    private static GameRoleInfo gameRoleInfo;

    public static void setGameRoleInfo(GameRoleInfo roleInfo) {
        gameRoleInfo = roleInfo;
    }

    public static String getServerName() {
        return gameRoleInfo == null ? "" : gameRoleInfo.getServerName();
    }

    public static String getGameRoleName() {
        return gameRoleInfo == null ? "" : gameRoleInfo.getGameRoleName();
    }

    public static String getGameRoleLevel() {
        return gameRoleInfo == null ? "" : gameRoleInfo.getGameRoleLevel();
    }
}
