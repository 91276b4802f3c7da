/*
 * Empty Application subclass that adds no behaviour of its own.
 */
package com.quicksdk.apiadapter.qiwan;

import android.app.Application;

public class ChannelApplication extends Application {
}
