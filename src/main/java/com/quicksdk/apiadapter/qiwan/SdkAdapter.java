/*
 * Bridges the QuickSDK adapter interface to the QWGame channel SDK for start-up and exit, and
 * reports each outcome to the matching QuickSDK notifier. init builds a game-info object from
 * AppConfig values and the screen orientation, then calls the channel's Init. exit opens the
 * channel's exit flow and turns its two callbacks into success or failure. Each failure path logs,
 * and a thrown exception is also sent to ExCollector before the notifier is told.
 */
package com.quicksdk.apiadapter.qiwan;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;
import com.solrolio.sysdk.bean.QWGameInfo;
import com.solrolio.sysdk.callback.ExitGameCallBack;
import com.solrolio.sysdk.main.QWGame;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class SdkAdapter implements ISdkAdapter {
	/**
	 * Reuses ActivityAdapter's tag so this adapter's log entries share the same tag.
	 */
	private static String logTag = ActivityAdapter.logTag;

	/**
	 * Nothing in this class changes it, so isShowExitDialog always reports true.
	 */
	private boolean showExitDialog = true;

	/**
	 * Holder idiom: the instance is created when AdapterHolder is first loaded, on the first call,
	 * and JVM class initialization makes that creation happen once even with concurrent callers.
	 */
	public static SdkAdapter getInstance() {
		return AdapterHolder.instance;
	}

	private static class AdapterHolder {
		static SdkAdapter instance = new SdkAdapter();
	}

	/**
	 * Prints the stack trace into an in-memory writer so the whole trace reaches Logcat as one
	 * error entry between begin and end markers; UserAdapter uses it too.
	 */
	public static void printThrowableInfo(Throwable e) {
		Log.e(logTag, "====printThrowableInfo begin====");
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		e.printStackTrace(printWriter);
		Log.e(logTag, result.toString());
		Log.e(logTag, "====printThrowableInfo end====");
	}

	@Override
	public void checkUpdate(Activity activity) {
	}

	@Override
	public void exit(Activity activity) {
		Log.d(logTag, "exit");
		try {
			/*
			 * 退出游戏
			 */
            QWGame.exitGame(activity, new ExitGameCallBack() {

				/*
				 * 回调方法
				 */
				@Override
				public void onCancelExitGame() {
					// The player backing out of the exit prompt is mapped to onFailed with an
					// empty message, not to a separate cancel result.
					exitFailed("");
				}

				@Override
				public void onExitGame() {

					exitSuccessed();

				}
			});
		} catch (Exception e) {
			// An exception thrown while starting the exit flow is recorded under the EXIT node
			// first, then reported to the game as a failed exit.
			ExCollector.reportError(e, ExNode.EXIT);
			exitFailed(e);
		}

	}

	@Override
	public String getSdkSubVersion() {
		// Sub-version of this adapter, kept apart from the channel SDK version returned below.
		return "3";
	}

	/**
	 * A null message becomes an empty string, and the second onFailed argument is always empty
	 * here; nothing is sent if the game has not registered an exit notifier.
	 */
	public void exitFailed(String msg) {
		Log.e(logTag, "exit failed :" + msg);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			String resultMsg = msg == null ? "" : msg;
			QuickSDK.getInstance().getExitNotifier().onFailed(resultMsg, "");
		}
	}

	/**
	 * Unlike the string variant, this passes the throwable's own message through unchanged.
	 */
	public void exitFailed(Throwable e) {
		Log.e(logTag, "exit failed");
		printThrowableInfo(e);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onFailed(e.getMessage(), "");
		}
	}

	public void exitSuccessed() {
		Log.d(logTag, "exit successed");
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onSuccess();

		}
	}

	@Override
	public String getChannelSdkVersion() {
		return "5.0.2";
	}

	public void initFailed(String msg) {
		Log.e(logTag, "init failed:" + msg);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			String resultMsg = msg == null ? "" : msg;
			QuickSDK.getInstance().getInitNotifier().onFailed(resultMsg, "");
		}
	}

	public void initFailed(Throwable e) {
		Log.e(logTag, "init failed");
		printThrowableInfo(e);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onFailed(e.getMessage(), "");
		}
	}

	public void initSuccessed() {
		Log.d(logTag, "init successed");
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onSuccess();

		}
	}

	@Override
	public void init(Activity activity) {
		Log.d(logTag, "init");
		try {

             // Each call builds a fresh game-info object from the cpid, gameid and appkey config
             // entries.
             QWGameInfo gameInfo = new QWGameInfo();

			/*
			 * 设置CPid、GameId和UmAppKey
			 */
			gameInfo.setCpID(AppConfig.getInstance().getConfigValue("cpid"));
			gameInfo.setCpGameID(AppConfig.getInstance().getConfigValue("gameid"));
			gameInfo.setUmAppKey(AppConfig.getInstance().getConfigValue("appkey"));
            // 横屏传0，竖屏传1
            int screenDir = AppConfig.getInstance().isLandScape()?ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			// screenDir holds Android's landscape constant (0) or portrait constant (1), which
			// lines up with the 0/1 values the comment above asks for; Init receives the
			// Application rather than the Activity.
			QWGame.Init(activity.getApplication(), gameInfo,screenDir );

			// Success is reported as soon as Init returns without throwing; no channel callback is
			// awaited.
			initSuccessed();
		} catch (Exception e) {
			// Any exception from reading config or from Init is recorded under the INIT node and
			// reported as an init failure.
			ExCollector.reportError(e, ExNode.INIT);
			initFailed(e);
		}
	}

	@Override
	public boolean isShowExitDialog() {
		return showExitDialog;
	}

}
