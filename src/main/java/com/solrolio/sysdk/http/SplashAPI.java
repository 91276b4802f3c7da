/*
 * Fetches the splash-screen image data with a parameterless GET to a fixed endpoint, passing the
 * parsed SplashImageBean to the caller's callback.
 */
package com.solrolio.sysdk.http;

import android.content.Context;

import com.solrolio.sysdk.bean.SplashImageBean;
import com.solrolio.sysdk.http.callback.NetCallBack;

public class SplashAPI {
	
	public static void getSplashImage(Context context, NetCallBack<SplashImageBean> callback) {
		String url = "http://api.gamesdk.example/sdk/screen";
		HttpHelper.get(context, url, SplashImageBean.class, callback);
	}
}
