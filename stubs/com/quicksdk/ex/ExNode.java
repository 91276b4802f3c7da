/*
 * Stand-in for part of the QuickSDK host, the program that loads the channel adapters in
 * com.quicksdk.apiadapter.qiwan. Only the members those adapters call are here.
 */
package com.quicksdk.ex;

/**
 * The step an error was caught in.
 */
public enum ExNode {
    INIT, LOGIN, LOGOUT, PAY, EXIT
}
