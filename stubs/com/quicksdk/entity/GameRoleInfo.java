/*
 * Stand-in for part of the QuickSDK host, the program that loads the channel adapters in
 * com.quicksdk.apiadapter.qiwan. Only the members those adapters call are here.
 */
package com.quicksdk.entity;

/**
 * The player's game role as the host reports it.
 */
public class GameRoleInfo {

    private String serverName;
    private String gameRoleName;
    private String gameRoleLevel;

    public String getServerName() {
        return serverName;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public String getGameRoleLevel() {
        return gameRoleLevel;
    }
}
