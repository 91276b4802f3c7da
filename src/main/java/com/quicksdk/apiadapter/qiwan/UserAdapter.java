/*
 * Bridges the QuickSDK user interface to QWGame's login and keeps the signed-in account for later
 * reads. login opens the channel login and routes its success, failure and cancel callbacks to the
 * matching methods here. On success the account is stored and passed, with the login notifier, to
 * Connect. logout only clears the stored account and notifies the game. The switch-account methods
 * mirror the login ones but use the switch-account notifier, and role data is handed on to
 * CheckGameRoleInfo.
 */
package com.quicksdk.apiadapter.qiwan;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;
import com.solrolio.sysdk.callback.LoginCallBack;
import com.solrolio.sysdk.main.QWGame;

public class UserAdapter implements IUserAdapter {
	 private String logTag = ActivityAdapter.logTag;
	 /**
	  * Null until a login or account switch succeeds, and null again after logout; getUserInfo
	  * returns it as is, so callers get null in those states.
	  */
	 private UserInfo userInfo = null;

	/**
	 * Same lazy holder pattern as SdkAdapter: one shared instance, created on the first call.
	 */
	public static UserAdapter getInstance() {
		return AdapterHolder.instance;
	}

	private static class AdapterHolder {
		static UserAdapter instance = new UserAdapter();
	}

	@Override
	public com.quicksdk.entity.UserInfo getUserInfo(Activity activity) {
		return userInfo;
	}

	@Override
	public void login(final Activity activity) {
		Log.d(logTag, "login");
		try {
			/*
			 * 调用QWGame.login()方法
			 */
            QWGame.login(activity, new LoginCallBack() {
				/*
				 * 回调方法
				 */
				@Override
				public void onLoginSuccess(com.solrolio.sysdk.bean.UserInfo userInfo) {
					/*
					 * 返回用户数据
					 */
					String userid = userInfo.getUserid();
					// Inside this callback userInfo is the channel's bean parameter, which hides
					// the adapter field of the same name; the field is only set in loginSuccessed.
					String username = userInfo.getUsername();
					String token = userInfo.getToken_string();
					// The activity comes from login's final parameter, so Connect receives the
					// same screen that started the login.
					loginSuccessed(activity,userid,username,token);

				}

				@Override
				public void onLoginFail() {
					// The channel callback carries no reason, so an empty message is passed on.
					loginFailed("");
				}

				@Override
				public void onLoginCancel() {
					loginCanceled();
				}
			});

		} catch (Exception e) {
			// Only exceptions thrown while starting the channel login land here; login results
			// arrive later through the callbacks above.
			ExCollector.reportError(e, ExNode.LOGIN);
			loginFailed(e);
		}

	}

	@Override
	public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreated) {
		Log.d(logTag, "setGameRoleInfo");
		// The activity and isCreated are not used; only the role info is forwarded.
		CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);
	}

	@Override
	public void logout(Activity activity) {
		Log.d(logTag, "logout");
		try {
			// No channel call is made. Logout just clears the stored account and notifies the
			// game.
			logoutSuccessed();

		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGOUT);
			logoutFailed(e);
		}

	}

	/**
	 * Null messages become empty strings, and the notifier is skipped if the game never registered
	 * one.
	 */
	public void loginFailed(String msg) {
		Log.e(logTag, "login failed content：" + msg);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			String resultMsg = msg == null ? "" : msg;
			QuickSDK.getInstance().getLoginNotifier().onFailed(resultMsg, "");
		}
	}

	public void loginFailed(Throwable e) {
		Log.e(logTag, "login failed");
		SdkAdapter.printThrowableInfo(e);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onFailed(e.getMessage(), "");
		}
	}

	public void loginCanceled() {
		Log.d(logTag, "login canceled");
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onCancel();
		}
	}

	/**
	 * Stores the account before handing it to Connect along with the login notifier. This method
	 * never calls the notifier itself, so the game's login result depends on Connect.
	 */
	public void loginSuccessed(Activity activity,String userID,String userName,String token) {
		Log.d(logTag, "login successed");
		userInfo = new UserInfo();
		userInfo.setUID(userID);
		userInfo.setUserName(userName);
		userInfo.setToken(token);
		Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getLoginNotifier());

	}

	public void logoutFailed(String msg) {
		Log.e(logTag, "logout failed content：" + msg);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			String resultMsg = msg == null ? "" : msg;
			QuickSDK.getInstance().getLogoutNotifier().onFailed(resultMsg, "");
		}
	}

	public void logoutFailed(Throwable e) {
		Log.e(logTag, "logout failed");
		SdkAdapter.printThrowableInfo(e);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onFailed(e.getMessage(), "");
		}
	}

	public void logoutSuccessed() {
		Log.d(logTag, "logout successed");
		userInfo = null;
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onSuccess();
		}
	}
	/**
	 * Works like loginSuccessed but passes the switch-account notifier, so the result reaches the
	 * game's switch-account listener; it replaces any stored account.
	 */
	public void switchAccountSuccessed(Activity activity,String userID,String userName,String token) {
		Log.d(logTag, "switchAccount successed");
		userInfo = new UserInfo();
		userInfo.setUID(userID);
		userInfo.setUserName(userName);
		userInfo.setToken(token);
		Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getSwitchAccountNotifier());

	}

	public void switchAccountFailed(String msg) {
		Log.e(logTag, "switchAccount failed content：" + msg);
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			String resultMsg = msg == null ? "" : msg;
			QuickSDK.getInstance().getSwitchAccountNotifier().onFailed(resultMsg, "");
		}
	}

	/**
	 * Cancel goes to onCancel here, unlike exit, where a cancel is reported as a failure.
	 */
	public void switchAccountCanceled() {
		Log.d(logTag, "switchAccount canceled");
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
		}
	}

}
