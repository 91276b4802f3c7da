/*
 * Wraps android-async-http to send GET and POST requests and turn JSON replies into typed beans,
 * which it hands to a NetCallBack. Each public method builds a fresh AsyncHttpClient. The client
 * goes through the JVM proxy properties when both are set and the network is up. It then gets the
 * User-Agent, version and platform headers, plus a Cookie header built from the persisted cookie
 * store. For the reply, the parameterless get parses the body straight into the target class,
 * while the three methods that take a map first require status code "1". Transport failures are
 * mapped to one of three fixed user messages.
 */
package com.solrolio.sysdk.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.solrolio.sysdk.bean.base.StatusBean;
import com.solrolio.sysdk.http.callback.NetCallBack;
import com.solrolio.sysdk.utils.GsonUtils;
import com.solrolio.sysdk.utils.NetworkUtils;
import com.solrolio.sysdk.utils.LogUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.cookie.Cookie;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HttpHelper {

	/**
	 * Sends a GET without parameters; unlike the map-taking methods it skips the status-code
	 * check, so any body that parses into cls reaches onResponse.
	 */
	public static <T> void get(Context context, final String url,
			final Class<T> cls, final NetCallBack<T> callBack) {

		AsyncHttpClient client ;
		// Both proxy properties must be non-empty and NetworkUtils must report a network,
		// otherwise the default client is used. A port that is not an integer makes parseInt throw
		// NumberFormatException on the calling thread, before any request is sent.
		String myProxyHost = System.getProperty("http.proxyHost");
        String myProxyPort = System.getProperty("http.proxyPort");
		// Route through the system proxy when one is configured
		if (!(TextUtils.isEmpty(myProxyHost) || TextUtils.isEmpty(myProxyPort))
				&&NetworkUtils.isNetworkAvailable(context)) {
			// Built with the library's fixNoHttpResponseException flag off and plain ports 80 and
			// 443.
			client = new AsyncHttpClient(false,80,443);
			client.setProxy(myProxyHost, Integer.parseInt(myProxyPort));

		}else {
			client = new AsyncHttpClient();
		}

		setAgent(client);
		client.addHeader("version", "5.0.2");
		client.addHeader("platform", "android");
		// The store reads the app's persisted cookies through the Context, and setting it on the
		// client lets Set-Cookie replies be saved back into it.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		client.setCookieStore(myCookieStore);
		List<Cookie> cookies = myCookieStore.getCookies();
		String cookieStr = "";
		// Joins every stored cookie as ";name=value", so cookies a=1 and b=2 give ";a=1;b=2"; an
		// empty store leaves the string empty and no Cookie header is added.
		for(int i=0;i<cookies.size();i++)
		{
			cookieStr+=";"+cookies.get(i).getName()+"="+cookies.get(i).getValue();
		}
		if(!TextUtils.isEmpty(cookieStr))
		{
			client.addHeader("Cookie", cookieStr);
		}
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] response) {
				// Decoded with the platform default charset.
				String result = new String(response);
				LogUtils.debug("asynchttp", "url:" + url);
				LogUtils.debug("asynchttp", "response:" + result);
				T json = null;
				// A parse exception reports a fixed parse-failure message and returns before
				// onResponse.
				try {
					json = GsonUtils.parseJSON(result, cls);
				} catch (Exception e) {
					callBack.onResponseError("数据解析失败");
					return;
				}
				if (callBack != null){
					callBack.onResponse(json);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] response, Throwable e) {
				LogUtils.debug("asynchttpException", "Exception:"
						+ e.getClass().getSimpleName() + ":" + e.getMessage());
				// UnknownHostException, ConnectException and SocketTimeoutException are all
				// IOException subclasses, so they must be tested before the IOException branch or
				// they would get the server-error message; anything that is not an IOException
				// falls back to the connection message.
				if (e instanceof UnknownHostException
						|| e instanceof ConnectException) {
					callBack.onResponseError("网络连接出错,请稍后再试");
				} else if (e instanceof SocketTimeoutException) {
					callBack.onResponseError("请求超时,请稍后再试");
				} else if (e instanceof IOException) {
					callBack.onResponseError("服务器异常,请稍后再试");
				} else {
					callBack.onResponseError("网络连接出错,请稍后再试");
				}

			}
		});
	}
	/**
	 * Sends a GET with query parameters taken from maps, which must not be null since its keys are
	 * iterated directly; the reply must carry status code "1" before it is parsed into cls.
	 */
	public static <T> void get(Context context, final String url,Map<String, String> maps,
			final Class<T> cls, final NetCallBack<T> callBack) {

		AsyncHttpClient client;
		String myProxyHost = System.getProperty("http.proxyHost");
		String myProxyPort = System.getProperty("http.proxyPort");
		if (!(TextUtils.isEmpty(myProxyHost) || TextUtils.isEmpty(myProxyPort))
				&&NetworkUtils.isNetworkAvailable(context)) {
			client = new AsyncHttpClient(false,80,443);
			client.setProxy(myProxyHost, Integer.parseInt(myProxyPort));
		}else {
			client = new AsyncHttpClient();
		}
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		client.setCookieStore(myCookieStore);
		List<Cookie> cookies = myCookieStore.getCookies();
		String cookieStr = "";
		for(int i=0;i<cookies.size();i++)
		{
			cookieStr+=";"+cookies.get(i).getName()+"="+cookies.get(i).getValue();
		}
		if(!TextUtils.isEmpty(cookieStr))
		{
			client.addHeader("Cookie", cookieStr);
		}
		setAgent(client);
		client.addHeader("version", "5.0.2");
		client.addHeader("platform", "android");
		RequestParams params = new RequestParams();
		// Each map entry becomes one request parameter, e.g. {page=2} is sent as page=2.
		for (String key : maps.keySet()) {
			params.put(key,maps.get(key));
		}
		client.get(url,params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] response) {
				LogUtils.debug("asynchttp", "url:" + url);
				String result = new String(response);
				LogUtils.debug("asynchttp", "response:" + result);
				T json = null;
				StatusBean base = null;
				try {
					// The body is parsed twice: first as StatusBean to read code and msg, then,
					// only when code equals "1", as cls. For {"code":"0","msg":"m"} the callback
					// receives onResponseError("m") and onResponse is never called.
					base = GsonUtils.parseJSON(result, StatusBean.class);
					if(!TextUtils.equals(base.getCode(), "1")){
						callBack.onResponseError(base.getMsg());
						return;
					}
					json = GsonUtils.parseJSON(result, cls);
				} catch (Exception e) {
					Log.e("OKHttp", "httpUtils:数据解析失败"+e.getMessage());
					callBack.onResponseError("数据解析出错,请稍后再试");
					return;
				}
				if (callBack != null){
					callBack.onResponse(json);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] response, Throwable e) {

				LogUtils.debug("asynchttpException", "Exception:"
						+ e.getClass().getSimpleName() + ":" + e.getMessage());
				if (e instanceof UnknownHostException
						|| e instanceof ConnectException) {
					callBack.onResponseError("网络连接出错,请稍后再试");
				} else if (e instanceof SocketTimeoutException) {
					callBack.onResponseError("请求超时,请稍后再试");
				} else if (e instanceof IOException) {
					callBack.onResponseError("服务器异常,请稍后再试");
				} else {
					callBack.onResponseError("网络连接出错,请稍后再试");
				}

			}
		});
	}

	/**
	 * For example "com.solrolio.sysdk/5.0.2(Android <release>;<locale e.g.
	 * zh_CN>;<model>;Build/<id>)".
	 */
	public static String getAgent() {
		// Build and Locale values are read on each call, so a locale change shows up in the next
		// request's header.
		return "com.solrolio.sysdk/5.0.2(Android "
				+ Build.VERSION.RELEASE + ";" + Locale.getDefault() + ";"
				+ Build.MODEL + ";Build/" + Build.ID + ")";
	}

	/**
	 * POSTs data as form parameters with the same status-code gate and failure mapping as the map
	 * GET; data must not be null.
	 */
	public static <T> void post(Context context, final String url,Map<String,String> data,
			final Class<T> cls, final NetCallBack<T> callBack) {

		AsyncHttpClient client ;
		String myProxyHost = System.getProperty("http.proxyHost");
		String myProxyPort = System.getProperty("http.proxyPort");
		if (!(TextUtils.isEmpty(myProxyHost) || TextUtils.isEmpty(myProxyPort))
				&&NetworkUtils.isNetworkAvailable(context)) {
			client = new AsyncHttpClient(false,80,443);
			client.setProxy(myProxyHost, Integer.parseInt(myProxyPort));
		}else {
			client = new AsyncHttpClient();
		}
		RequestParams postdata = new RequestParams();
		for (String key :data.keySet()) {
			postdata.put(key, data.get(key));
		}
		setAgent(client);
		client.setCookieStore(new PersistentCookieStore(context));
		client.addHeader("version", "5.0.2");
		client.addHeader("platform", "android");
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		client.setCookieStore(myCookieStore);
		List<Cookie> cookies = myCookieStore.getCookies();
		String cookieStr = "";
		for(int i=0;i<cookies.size();i++)
		{
			cookieStr+=";"+cookies.get(i).getName()+"="+cookies.get(i).getValue();
		}
		if(!TextUtils.isEmpty(cookieStr))
		{
			client.addHeader("Cookie", cookieStr);
		}
		// The reply handling below matches the map GET and syncGet, so a change to the status rule
		// has to be made in all three handlers.
		client.post(url, postdata, new AsyncHttpResponseHandler() {


			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				String result = new String(response);
				LogUtils.debug("asynchttp", "url:" + url);
				LogUtils.debug("asynchttp", "response:" + result);
				T json = null;
				StatusBean base = null;
				try {
					base = GsonUtils.parseJSON(result, StatusBean.class);
					if(!TextUtils.equals(base.getCode(), "1")){
						callBack.onResponseError(base.getMsg());
						return;
					}
					json = GsonUtils.parseJSON(result, cls);
				} catch (Exception e) {
					Log.e("OKHttp", "httpUtils:数据解析失败"+e.getMessage());
					callBack.onResponseError("数据解析出错,请稍后再试");
					return;
				}
				if (callBack != null){
					callBack.onResponse(json);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] response, Throwable e) {
				LogUtils.debug("asynchttpException", "Exception:"
						+ e.getClass().getSimpleName() + ":" + e.getMessage());
				if (e instanceof UnknownHostException
						|| e instanceof ConnectException) {
					callBack.onResponseError("网络连接出错,请稍后再试");
				} else if (e instanceof SocketTimeoutException) {
					callBack.onResponseError("请求超时,请稍后再试");
				} else if (e instanceof IOException) {
					callBack.onResponseError("服务器异常,请稍后再试");
				} else {
					callBack.onResponseError("网络连接出错,请稍后再试");
				}

			}
		});
	}

	/**
	 * Adds the getAgent string as User-Agent; every request method calls it before sending.
	 */
	private static void setAgent(AsyncHttpClient client) {

		client.addHeader("User-Agent", getAgent());


	}
	/**
	 * Same request and reply handling as the map GET, only with headers added before cookies;
	 * client.get is asynchronous, so this method returns before the callback runs.
	 */
	public static <T> void syncGet(Context context, final String url,Map<String, String> maps,
			final Class<T> cls, final NetCallBack<T> callBack) {
		AsyncHttpClient client ;
		String myProxyHost = System.getProperty("http.proxyHost");
		String myProxyPort = System.getProperty("http.proxyPort");
		if (!(TextUtils.isEmpty(myProxyHost) || TextUtils.isEmpty(myProxyPort))
				&&NetworkUtils.isNetworkAvailable(context)) {
			client = new AsyncHttpClient(false,80,443);
			client.setProxy(myProxyHost, Integer.parseInt(myProxyPort));
		}else {
			client = new AsyncHttpClient();
		}
		setAgent(client);
		client.addHeader("version", "5.0.2");
		client.addHeader("platform", "android");
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		client.setCookieStore(myCookieStore);
		List<Cookie> cookies = myCookieStore.getCookies();
		String cookieStr = "";
		for(int i=0;i<cookies.size();i++)
		{
			cookieStr+=";"+cookies.get(i).getName()+"="+cookies.get(i).getValue();
		}
		if(!TextUtils.isEmpty(cookieStr))
		{
			client.addHeader("Cookie", cookieStr);
		}
		RequestParams params = new RequestParams();
		for (String key : maps.keySet()) {
			params.put(key,maps.get(key));
		}
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				String result = new String(response);
				LogUtils.debug("asynchttp", "url:" + url);
				LogUtils.debug("asynchttp", "response:" + result);
				T json = null;
				StatusBean base = null;
				try {
					base = GsonUtils.parseJSON(result, StatusBean.class);
					if(!TextUtils.equals(base.getCode(), "1")){
						callBack.onResponseError(base.getMsg());
						return;
					}
					json = GsonUtils.parseJSON(result, cls);
				} catch (Exception e) {
					Log.e("OKHttp", "httpUtils:数据解析失败"+e.getMessage());
					callBack.onResponseError("数据解析出错,请稍后再试");
					return;
				}
				if (callBack != null){
					callBack.onResponse(json);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] response, Throwable e) {
				LogUtils.debug("asynchttpException", "Exception:"
						+ e.getClass().getSimpleName() + ":" + e.getMessage());
				if (e instanceof UnknownHostException
						|| e instanceof ConnectException) {
					callBack.onResponseError("网络连接出错,请稍后再试");
				} else if (e instanceof SocketTimeoutException) {
					callBack.onResponseError("请求超时,请稍后再试");
				} else if (e instanceof IOException) {
					callBack.onResponseError("服务器异常,请稍后再试");
				} else {
					callBack.onResponseError("网络连接出错,请稍后再试");
				}

			}
		});
	}

}
