/*
 * Connects a billing SDK's init, login, pay and exit flows to MyRemoteService. initsdk registers a
 * login callback that stores the SDK-reported user name in a static field. loginsdk later reads
 * that field to choose between a 'login' and a 'gamelogin' request, and paysdk forwards each
 * billing result. Every request goes out by pointing an Intent at MyRemoteService and starting it
 * with a Bundle whose 'flag' extra names the request kind. initsdk must have run, and its login
 * callback must have delivered a name, before loginsdk can take the 'gamelogin' path.
 */
package fly.fish.othersdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import fly.fish.aidl.MyRemoteService;
import fly.fish.asdk.MyApplication;
import fly.fish.tools.MLog;

public class CMCame {
	/**
	 * Overwritten by every loginsdk and paysdk call, so these only ever describe the most recent
	 * request.
	 */
	private static Intent myIntent;
	private static Activity myContext;
	/**
	 * Set only by the login callback registered in initsdk. While it is null or empty, loginsdk
	 * sends the plain 'login' request.
	 */
	static String   username;

	public static void initsdk(Activity context) {
		GameInterface.initializeApp(context, "叫我撸至深", "示例公司", null, null,
				new GameInterface.ILoginCallback() {
					public void onResult(int resultCode, String username,
							Object arg) {
						// Only result codes 1 and 2 record the name. Any other code leaves the
						// earlier value in place, so a captured name survives later callbacks.
						switch (resultCode) {
						case 1:
						case 2:
							CMCame.username = username;
							break;
						}
					}
				});
		// If the SDK reports music disabled, the music stream volume is set to 0 through the
		// application context. Flags of 0 mean no volume UI is shown. The enabled branch only
		// logs.
		if (GameInterface.isMusicEnabled()) {
			System.out.println("有声音");

		} else {
			System.out.println("没声音");
			AudioManager audiomanage = (AudioManager) MyApplication
					.getAppContext().getSystemService(Context.AUDIO_SERVICE);
			audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

		}
	}

	/**
	 * Precondition: the intent must carry extras. Both branches read callBackData through
	 * getExtras(), and getExtras() returns null when there are none.
	 */
	public static void loginsdk(Activity context, Intent intent) {
		myContext = context;
		myIntent = intent;
		// The caller's own intent is redirected to the service and reused. Its existing extras
		// therefore travel along, with the new bundle merged in by putExtras.
		myIntent.setClass(myContext, MyRemoteService.class);
		Bundle bundle = new Bundle();
		// Example: before any login callback, username is null. The service then gets flag
		// 'login', sessionid and accountid '0', status '1', and a toast is shown. After a callback
		// with code 1 and name 'abc', the service instead gets flag 'gamelogin' with username
		// 'abc'.
		if (username == null || "".equals(username)) {
			bundle.putString("flag", "login");
			bundle.putString("sessionid", "0");
			bundle.putString("accountid", "0");
			bundle.putString("status", "1");
			bundle.putString("custominfo", intent.getExtras().getString(
					"callBackData"));
			myIntent.putExtras(bundle);
			myContext.startService(myIntent);
			Toast.makeText(context, "请用和游戏账号登录", Toast.LENGTH_SHORT).show();
		} else {
			bundle.putString("flag", "gamelogin");
			bundle.putString("username", username);
			// The saved 'accountserver' string from 'user_info' has 'gameparam=othersdkloginvalid'
			// appended with no separator. If nothing is saved, the value is just that suffix.
			bundle.putString(
					"server",
					new StringBuilder().append(
							MyApplication.context.getSharedPreferences(
									"user_info", 0).getString("accountserver",
									"")).append("gameparam=othersdkloginvalid")
							.toString());
			bundle.putString("callBackData", intent.getExtras().getString(
					"callBackData"));
			myIntent.putExtras(bundle);
			myContext.startService(myIntent);
		}

	}

	/**
	 * The pay callback sends its result through this call's own intent and activity, so a second
	 * call before the callback fires does not mix up the results.
	 */
	public static void paysdk(Activity mContext, Intent intent, String custominfo,
			String payPoint) {
		myIntent = intent;
		myContext = mContext;
		final Bundle bundle = myIntent.getExtras();
		System.out.println("和游戏计费点---"+payPoint);
		// The 'account' extra must parse as an int. Otherwise NumberFormatException is thrown here
		// and doBilling is never reached.
		final int _price = Integer.valueOf(bundle.getString("account"));

		GameInterface.doBilling(myContext, true, false, payPoint, custominfo,
				new GameInterface.IPayCallback() {
					@Override
					public void onResult(int resultCode, String msg, Object arg) {
						MLog.a("结果是:" + resultCode);
						// Code 1 resends all of the caller's extras relabelled as flag
						// 'sec_confirmation'. Any other code sends a 'pay' report with status '1',
						// copying desc to msg, account to sum, callBackData to custominfo and
						// merchantsOrder to customorderid.
						if (resultCode == 1) {
							intent.setClass(mContext, MyRemoteService.class);
							bundle.putString("flag", "sec_confirmation");
							intent.putExtras(bundle);
							mContext.startService(intent);
						} else {
							// This local Intent shadows the parameter, so the failure report
							// carries only the fields set below and none of the caller's other
							// extras.
							Intent intent = new Intent();
							intent.setClass(mContext, MyRemoteService.class);
							Bundle bundle1 = new Bundle();
							bundle1.putString("flag", "pay");
							bundle1.putString("msg", bundle.getString("desc"));
							bundle1.putString("sum", bundle.getString("account"));
							bundle1.putString("chargetype", "pay");
							bundle1.putString("custominfo", bundle.getString("callBackData"));
							bundle1.putString("customorderid", bundle.getString("merchantsOrder"));
							bundle1.putString("status", "1");
							intent.putExtras(bundle1);
							mContext.startService(intent);
						}
					}
				});
	}

	/**
	 * Confirming ends the process with System.exit(0) without finishing the activity. Cancelling
	 * does nothing.
	 */
	public static void quit(final Activity activity) {
		GameInterface.exit(activity, new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() {
				System.exit(0);
			}

			@Override
			public void onCancelExit() {

			}
		});
	}
}
