/*
 * Static entry points that open the SDK's screens and external chat links from a caller's context.
 * Most methods build an explicit Intent for one activity, while a few call the target activity's
 * own start method or hand it a callback first. startLogin and startBillboard may also finish the
 * calling activity. startBillboard ends the login flow either by showing the billboard or by
 * reporting success to the registered login callback.
 */
package com.solrolio.sysdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.solrolio.sysdk.bean.SdkVersionBean;
import com.solrolio.sysdk.callback.LoginCallBack;
import com.solrolio.sysdk.callback.VerifyCallBack;
import com.solrolio.sysdk.config.GameConfig;
import com.solrolio.sysdk.config2.CallBackManager;
import com.solrolio.sysdk.config2.UserSession;
import com.solrolio.sysdk.ui.act.LSAutoLoginActivity;
import com.solrolio.sysdk.ui.act.LSBaseWebViewActivity;
import com.solrolio.sysdk.ui.act.LSBillboardActivity;
import com.solrolio.sysdk.ui.act.LSBindPhoneActivity;
import com.solrolio.sysdk.ui.act.LSBindPhoneTipsActivity;
import com.solrolio.sysdk.ui.act.LSExitGameActivity;
import com.solrolio.sysdk.ui.act.LSFindBackPwdActivity;
import com.solrolio.sysdk.ui.act.LSFloatHomeActivity;
import com.solrolio.sysdk.ui.act.LSLoginActivity;
import com.solrolio.sysdk.ui.act.LSNewsDetailActivity;
import com.solrolio.sysdk.ui.act.LSPayCenterActivity;
import com.solrolio.sysdk.ui.act.LSRealNameAuthenticActivity;
import com.solrolio.sysdk.ui.act.LSRegisterActivity;
import com.solrolio.sysdk.ui.act.LSRegisterSuccessActivity;
import com.solrolio.sysdk.ui.act.LSUpdateAppDialogActivity;
import com.solrolio.sysdk.ui.act.LSvVrifyCodeActivity;

public class ActivityNavigator {

	public static void startRealNameAuth(Activity ctx) {

Log.d("examplesdk", "要去实名了");
		ctx.startActivity(new Intent(ctx, LSRealNameAuthenticActivity.class));
	}

	public static void startRegister(Activity ctx) {
		ctx.startActivity(new Intent(ctx, LSRegisterActivity.class));
	}

	public static void openQqQrCode(Activity ctx, String qqNum) {
        Intent intent = new Intent();
        // Opens a custom-scheme URL with qqNum appended as the last value of the URL-encoded inner
        // address. If no installed app can take the Intent, the exception is caught and a short
        // toast is shown instead of a crash.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qqNum));
        try {
        	ctx.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showShortToast("您的手机未安装手机QQ或安装的版本不支持", ctx);
        }
	}


	public static void startLogin(final Context ctx) {
		// Login is launched first. The caller is then finished only when its local class name
		// contains one of the two listed activity names; other activities and non-Activity
		// contexts stay open.
		ctx.startActivity(new Intent(ctx, LSLoginActivity.class));

		if (ctx instanceof Activity) {
			String className = ((Activity) ctx).getLocalClassName();
			if (className.contains("LSRealNameAuthenticActivity") || className.contains("LSFloatHomeActivity")) {
				((Activity) ctx).finish();
			}
		}
	}

	public static void startUpdateDialog(Context ctx, SdkVersionBean.DataBean data) {
		LSUpdateAppDialogActivity.start(ctx, data);
	}

	public static void startVerifyCode(Context ctx, VerifyCallBack callBack) {
		// The callback reaches the verify screen through a static setter, so it is set before the
		// screen is launched.
		LSvVrifyCodeActivity.setVerifyCallback(callBack);
		ctx.startActivity(new Intent(ctx, LSvVrifyCodeActivity.class));
	}

	public static void startPayCenter(Context ctx, String url) {

		// Delegates to the pay screen's own starter with a fixed title and the given page URL.
		LSPayCenterActivity.start2(ctx, "支付", url);
	}

	public static void startFindPassword(Activity ctx) {

		ctx.startActivity(new Intent(ctx, LSFindBackPwdActivity.class));
	}

	public static void openQqChat(Activity ctx, String qqNum) {
		String url = "mqqwpa://im/chat?chat_type=wpa&uin="+qqNum+"&version=1";
		try {
			// ACTION_VIEW on the mqqwpa scheme needs an app that handles it. Otherwise
			// startActivity throws, and the catch turns that into a toast.
			ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			ToastUtils.showShortToast("请安装最新版QQ！", ctx);
		}
	}

	public static void startExitGame(Context ctx) {

		ctx.startActivity(new Intent(ctx, LSExitGameActivity.class));
	}

	public static void showTerms(Activity ctx) {


		LSBaseWebViewActivity.start(ctx, "示例游戏服务条款", "http://api.examplegame.example/public/html/terms.html");
	}

	public static void startNewsDetail(Activity ctx, String newsId) {
		LSNewsDetailActivity.start(ctx, newsId);
	}

	public static void startAutoLogin(Context ctx) {
		Log.d("examplesdk", "自动登陆开始");
		ctx.startActivity(new Intent(ctx, LSAutoLoginActivity.class));
	}

	public static void startBindPhoneTips(Activity ctx) {
		ctx.startActivity(new Intent(ctx, LSBindPhoneTipsActivity.class));
	}

	public static void startFloatHome(Context context) {
		Intent intent = new Intent(context, LSFloatHomeActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets this launch work from a non-Activity context, such as an
		// application or service context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void startBindPhone(Activity ctx) {
		ctx.startActivity(new Intent(ctx, LSBindPhoneActivity.class));
	}

	public static void startRegisterSuccess(Context ctx) {
		ctx.startActivity(new Intent(ctx, LSRegisterSuccessActivity.class));
	}

	public static void startBillboard(Activity ctx) {

		// The billboard is shown only when the config requires it and notices are cached. Either
		// way the caller activity is finished.
		if(GameConfig.requireBillboard && ConfigUtils.isNoticeCached(ctx))
		{
			// The billboard is started before the caller finishes, so the new screen replaces it
			// on top of the task.
			ctx.startActivity(new Intent(ctx, LSBillboardActivity.class));
			if(ctx != null)
			{
				ctx.finish();
			}

		}
		else
		{
			if(ctx != null)
			{
				ctx.finish();
			}
			// In this branch the login flow ends here: after the caller finishes, any registered
			// login callback gets the current session's user info. With no callback registered,
			// nothing is reported.
			LoginCallBack loginCallBack = CallBackManager.getInstance().getLoginCallBack();
			if(loginCallBack != null){
				loginCallBack.onLoginSuccess(UserSession.getInstance().getUserInfo());
			}
		}
	}
}
