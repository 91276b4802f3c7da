/*
 * Stand-in for part of the QuickSDK host, the program that loads the channel adapters in
 * com.quicksdk.apiadapter.qiwan. Only the members those adapters call are here.
 */
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public interface IPayAdapter {

    String getPayParams();

    void pay(Activity activity, String orderId, String payParams, OrderInfo order, GameRoleInfo roleInfo);

    void charge(Activity activity, OrderInfo order, GameRoleInfo roleInfo);
}
